/*
 * Asks the app whether location may be read; superappLocationBridge is lateinit and throws if read
 * before it is assigned.
 */
package com.vk.superapp.bridges

import android.content.Context

/** The device's location as the mini-app platform reaches it; set when the platform is set up. */
lateinit var superappLocationBridge: SuperappLocationBridge

interface SuperappLocationBridge {
    /** True when the app may read the device's location. */
    fun canAccessLocation(context: Context): Boolean
}
