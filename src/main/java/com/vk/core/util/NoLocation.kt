package com.vk.core.util

import android.location.Location

/** The "no location known" value: a location of no provider with zero coordinates. */
object NoLocation : Location("")
