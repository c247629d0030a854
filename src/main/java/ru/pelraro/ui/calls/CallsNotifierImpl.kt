package ru.pelraro.ui.calls

import ru.pelraro.calls.WebViewDelegate

/**
 * The calls' notifier; the calls host takes it as its web view delegate.
 */
class CallsNotifierImpl : WebViewDelegate
