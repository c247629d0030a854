/*
 * Both arguments are nullable, and the listener defaults to null, so a caller may ignore the
 * answer.
 */
package ru.pelraro.utils.safeutils

import android.content.Context

/**
 * Tells the user that something the app needs (such as the system web view) failed, and reports
 * the user's choice to the listener.
 */
interface SafeUtilsHandler {
    fun handle(context: Context?, listener: SafeUtilsListener? = null)
}
