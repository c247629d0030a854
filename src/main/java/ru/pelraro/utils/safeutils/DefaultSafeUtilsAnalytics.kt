/*
 * Each event becomes one line in a single Log held by the private companion: the web view creating
 * error at error level, and the six dialog and toast events at info level.
 */
package ru.pelraro.utils.safeutils

import ru.pelraro.util.log.Log

/**
 * The analytics used when a screen sends the web view error dialog's events nowhere else: they go
 * to the log.
 */
class DefaultSafeUtilsAnalytics : SafeUtilsAnalytics {

    override fun webViewCreatingError() = LOG.e("Web view creating error")

    override fun dialogShown() = LOG.i("Web view error dialog shown")

    override fun positiveClicked() = LOG.i("Web view error dialog: positive clicked")

    override fun negativeClicked() = LOG.i("Web view error dialog: negative clicked")

    override fun neutralClicked() = LOG.i("Web view error dialog: neutral clicked")

    override fun dialogCancelled() = LOG.i("Web view error dialog cancelled")

    override fun toastShown() = LOG.i("Web view error toast shown")

    private companion object {
        val LOG: Log = Log.getLog(DefaultSafeUtilsAnalytics::class.java)
    }
}
