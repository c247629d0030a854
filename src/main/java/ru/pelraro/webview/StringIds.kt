/*
 * Gathers the string ids the web view screens use in one object, among them the title, message,
 * three buttons and toast of the error dialog.
 */
package ru.pelraro.webview

import ru.pelraro.R

/**
 * String resources of the web view screens and of the web view error dialog.
 */
object StringIds {
    val webLoadError = R.string.web_load_error
    val webViewErrorTitle = R.string.web_view_error_title
    val webViewErrorMessage = R.string.web_view_error_message
    val webViewErrorPositive = R.string.web_view_error_positive
    val webViewErrorNegative = R.string.web_view_error_negative
    val webViewErrorNeutral = R.string.web_view_error_neutral
    val webViewErrorToast = R.string.web_view_error_toast
}
