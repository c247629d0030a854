/*
 * Receives calls from a web calendar page running in a WebView and relays them to native
 * callbacks. Each public @JavascriptInterface method logs its arguments through logger, then
 * (except SendLog) posts the matching private post* helper to handler, which invokes the
 * corresponding on* callback property on the handler's thread. onRouteChange also turns the page's
 * route name into a CalendarRouterState before posting. The callbacks, logger and handler are
 * lateinit, so all must hold values before the page calls in.
 */
package ru.pelraro.calendar.api

import android.os.Handler
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.pelraro.portal.app.adapter.logger.Logger
import ru.pelraro.util.log.LogBuilder

internal class CalendarJsBridge {

    /**
     * Reading any callback before it is assigned throws UninitializedPropertyAccessException, and
     * that happens inside the posted runnable rather than in the JavaScript call.
     */
    lateinit var onDateChanged: (Long) -> Unit
        private set
    lateinit var onRouteChange: (CalendarRouterState) -> Unit
        private set
    lateinit var onBackPressed: (Boolean) -> Unit
        private set
    lateinit var onErrorOccurred: (String, String) -> Unit
        private set

    lateinit var onAppLoaded: () -> Unit
        private set

    lateinit var onHandleAuthError: () -> Unit
        private set

    lateinit var onOpenPopup: (String) -> Unit
        private set

    lateinit var onClosePopup: () -> Unit
        private set

    lateinit var onShowSpinner: () -> Unit
        private set

    lateinit var onHideSpinner: () -> Unit
        private set

    lateinit var onStoreDataV2: (String, String) -> Unit
        private set

    lateinit var onReadDataV2: (String) -> Unit
        private set

    lateinit var onClearData: () -> Unit
        private set

    lateinit var onRefreshOauthToken: () -> Unit
        private set

    /**
     * Used directly on the calling bridge thread, so each call is logged before its callback is
     * queued.
     */
    private lateinit var logger: Logger

    private lateinit var handler: Handler

    companion object {
        /**
         * Shared by all instances and used only to render dates for the log; Date(Long) takes
         * milliseconds since the epoch, so date 0 formats as 01/01/1970 when the default time zone
         * is UTC.
         */
        private val dateFormat: SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
    }

    /**
     * The post* helpers run inside the posted runnables, so each callback is read when the
     * runnable executes, not when JavaScript calls.
     */
    private fun postAppLoaded() {
        onAppLoaded.invoke()
    }

    private fun postBackPressed(isExit: Boolean) {
        onBackPressed.invoke(isExit)
    }

    private fun postDateChanged(date: Long) {
        onDateChanged.invoke(date)
    }

    private fun postErrorOccurred(title: String, description: String) {
        onErrorOccurred.invoke(title, description)
    }

    private fun postRouteChange(routerState: CalendarRouterState) {
        onRouteChange.invoke(routerState)
    }

    /**
     * Used by the five-argument onRouteChange; it feeds the same onRouteChange callback as
     * postRouteChange.
     */
    private fun postRouteChangeWithBack(routerState: CalendarRouterState) {
        onRouteChange.invoke(routerState)
    }

    private fun postClearData() {
        onClearData.invoke()
    }

    private fun postClosePopup() {
        onClosePopup.invoke()
    }

    private fun postHandleAuthError() {
        onHandleAuthError.invoke()
    }

    private fun postHideSpinner() {
        onHideSpinner.invoke()
    }

    private fun postOpenPopup(url: String) {
        onOpenPopup.invoke(url)
    }

    private fun postReadDataV2(key: String) {
        onReadDataV2.invoke(key)
    }

    private fun postRefreshOauthToken() {
        onRefreshOauthToken.invoke()
    }

    private fun postShowSpinner() {
        onShowSpinner.invoke()
    }

    private fun postStoreDataV2(key: String, data: String) {
        onStoreDataV2.invoke(key, data)
    }

    @JavascriptInterface
    @Keep
    fun ClearData() {
        logger.log("ClearData.")
        handler.post {
            postClearData()
        }
    }

    @JavascriptInterface
    @Keep
    fun ClosePopup() {
        logger.log("ClosePopup.")
        handler.post {
            postClosePopup()
        }
    }

    @JavascriptInterface
    @Keep
    fun HandleAuthError() {
        logger.log("HandleAuthError.")
        handler.post {
            postHandleAuthError()
        }
    }

    @JavascriptInterface
    @Keep
    fun HideSpinner() {
        logger.log("HideSpinner.")
        handler.post {
            postHideSpinner()
        }
    }

    @JavascriptInterface
    @Keep
    fun OpenPopup(url: String) {
        logger.log(LogBuilder("OpenPopup.")
                .addString("url", url)
                .toString())
        handler.post {
            postOpenPopup(url)
        }
    }

    @JavascriptInterface
    @Keep
    fun ReadDataV2(key: String) {
        logger.log(LogBuilder("ReadDataV2.")
                .addString("key", key)
                .build())
        handler.post {
            postReadDataV2(key)
        }
    }

    @JavascriptInterface
    @Keep
    fun RefreshOauthToken() {
        logger.log("RefreshOauthToken.")
        handler.post {
            postRefreshOauthToken()
        }
    }

    /**
     * Only logs: it posts nothing and needs no callback, only logger.
     */
    @JavascriptInterface
    @Keep
    fun SendLog(log: String) {
        logger.log(LogBuilder("SendLog.")
                .addString("log", log)
                .build())
    }

    @JavascriptInterface
    @Keep
    fun ShowSpinner() {
        logger.log("ShowSpinner.")
        handler.post {
            postShowSpinner()
        }
    }

    @JavascriptInterface
    @Keep
    fun StoreDataV2(key: String, data: String) {
        logger.log(LogBuilder("StoreDataV2.")
                .addString("key", key)
                .addString("data", data)
                .build())
        handler.post {
            postStoreDataV2(key, data)
        }
    }

    @JavascriptInterface
    @Keep
    fun onAppLoaded() {
        logger.log("onAppLoaded.")
        handler.post {
            postAppLoaded()
        }
    }

    @JavascriptInterface
    @Keep
    fun onBackPressed(isExit: Boolean) {
        logger.log(LogBuilder("onBackPressed.")
                .addBool("isExit", isExit)
                .build())
        handler.post {
            postBackPressed(isExit)
        }
    }

    /**
     * date is milliseconds since the epoch; it is passed on unchanged, and only the log gets the
     * formatted form.
     */
    @JavascriptInterface
    @Keep
    fun onDateChanged(date: Long) {
        logger.log(LogBuilder("onDateChanged.")
                .addLong("date", date)
                .addString("date_str", dateFormat.format(Date(date)))
                .build())
        handler.post {
            postDateChanged(date)
        }
    }

    @JavascriptInterface
    @Keep
    fun onErrorOccurred(title: String, description: String) {
        logger.log(LogBuilder("onErrorOccurred.")
                .addString("title", title)
                .addString("description", description)
                .build())

        handler.post {
            postErrorOccurred(title, description)
        }
    }

    @JavascriptInterface
    @Keep
    fun onRouteChange(state: String,
                      title: String?,
                      needCalendarToolbar: Boolean,
                      needBottomBar: Boolean) {
        // The router state is built on the bridge thread before posting, so the runnable carries a
        // finished value.
        logger.log(LogBuilder("onRouteChange.")
                .addString("state", state)
                .addString("title", title)
                .addBool("needCalendarToolbar", needCalendarToolbar)
                .addBool("needBottomBar", needBottomBar)
                .build())

        // A route name that fromJsName recognises maps to its known state; any other name becomes
        // a CustomState carrying needCalendarToolbar and a lambda that yields the title, or an
        // empty string when the page sent null.
        val routerState: CalendarRouterState = CalendarRouterState.fromJsName(state)
                ?: CalendarRouterState.CustomState(needCalendarToolbar) { title.orEmpty() }

        handler.post {
            postRouteChange(routerState)
        }
    }

    @JavascriptInterface
    @Keep
    fun onRouteChange(state: String,
                      title: String?,
                      needCalendarToolbar: Boolean,
                      needBottomBar: Boolean,
                      showBackButton: Boolean) {
        logger.log(LogBuilder("onRouteChange.")
                .addString("state", state)
                .addString("title", title)
                .addBool("needCalendarToolbar", needCalendarToolbar)
                .addBool("needBottomBar", needBottomBar)
                .addBool("showBackButton", showBackButton)
                .build())

        // Same conversion as the four-argument overload, but posted through
        // postRouteChangeWithBack.
        val routerState: CalendarRouterState = CalendarRouterState.fromJsName(state)
                ?: CalendarRouterState.CustomState(needCalendarToolbar) { title.orEmpty() }
        handler.post {
            postRouteChangeWithBack(routerState)
        }
    }
}
