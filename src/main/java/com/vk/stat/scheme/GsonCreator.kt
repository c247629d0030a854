/*
 * Without HTML escaping, characters such as <, > and & stay literal in the JSON instead of
 * becoming unicode escapes.
 */
package com.vk.stat.scheme

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Builds the Gson that writes and reads the scheme's events. Each call gives a new instance.
 */
object GsonCreator {
    fun create(): Gson = GsonBuilder()
        .disableHtmlEscaping()
        .create()
}
