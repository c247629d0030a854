/*
 * Lazily builds two separate Gson instances from GsonCreator. Each is created once, on first
 * access to its property.
 */
package com.vk.stat.scheme

import com.google.gson.Gson

object GsonProvider {
    private val gsonLazy: Lazy<Gson> = lazy { GsonCreator.create() }
    private val persistanceGsonLazy: Lazy<Gson> = lazy { GsonCreator.create() }

    val gson: Gson
        get() = gsonLazy.value

    val persistanceGson: Gson
        get() = persistanceGsonLazy.value
}
