/*
 * Binds the Play Services subscription base to LocationServices.API, and subclasses choose the
 * emitted type T.
 */
package com.vk.location.providers

import android.content.Context
import com.google.android.gms.location.LocationServices

abstract class BaseLocationGooglePlayServicesObservableOnSubscribe<T> protected constructor(ctx: Context)
    : BaseGooglePlayServicesObservableOnSubscribe<T>(ctx, LocationServices.API)
