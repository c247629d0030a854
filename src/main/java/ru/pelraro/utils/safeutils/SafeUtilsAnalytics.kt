/*
 * Seven events that take no arguments; DefaultSafeUtilsAnalytics logs each of them.
 */
package ru.pelraro.utils.safeutils

/**
 * Events of the web view error dialog.
 */
interface SafeUtilsAnalytics {
    fun webViewCreatingError()
    fun dialogShown()
    fun positiveClicked()
    fun negativeClicked()
    fun neutralClicked()
    fun dialogCancelled()
    fun toastShown()
}
