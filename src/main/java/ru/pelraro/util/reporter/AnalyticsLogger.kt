/*
 * Turns an error into one analytics event with three string params: the tag, the throwable's
 * toString, and the params text. The EventLogger is looked up on every call.
 */
package ru.pelraro.util.reporter

import android.content.Context
import ru.pelraro.analytics.EventLogger
import ru.pelraro.utils.Locator

/**
 * Sends error reports as analytics events named [eventName], through the app's [EventLogger].
 */
class AnalyticsLogger private constructor(private val context: Context, private val eventName: String) {

    fun logError(eventTag: String, throwable: Throwable, params: AnalyticsParams) {
        // The throwable is reduced to its toString, so no stack trace is sent.
        val eventParams = mapOf("tag" to eventTag, "error" to throwable.toString(), "params" to params.toString())
        Locator.locate(context, EventLogger::class.java).logEvent(eventName, eventParams)
    }

    companion object {
        @JvmStatic
        fun create(context: Context, eventName: String) = AnalyticsLogger(context.applicationContext ?: context, eventName)
    }
}
