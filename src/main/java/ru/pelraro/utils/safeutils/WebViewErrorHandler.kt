package ru.pelraro.utils.safeutils

/**
 * Reports that the system web view could not be set up: the screens that found it broken locate
 * this in the app's Locator, and it shows the app's [SafeUtilsHandler] dialog (or toast).
 */
class WebViewErrorHandler(private val handler: SafeUtilsHandler) : SafeUtilsHandler by handler
