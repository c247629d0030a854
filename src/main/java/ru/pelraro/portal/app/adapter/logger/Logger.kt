package ru.pelraro.portal.app.adapter.logger

import android.util.Log

/**
 * The portal apps' logger: writes through android.util.Log under its tag; createLogger gives a
 * logger for a part of the app under that part's own tag.
 */
open class Logger(private val tag: String) {

    fun log(message: String) {
        Log.i(tag, message)
    }

    fun createLogger(tag: String): Logger = Logger(tag)
}
