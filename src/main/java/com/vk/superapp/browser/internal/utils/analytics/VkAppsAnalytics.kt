/*
 * Collects mini app and game analytics events for one app id and sends them in batches to the stat
 * API. Open, session, settings box and connect events are BaseEvent subclasses, each holding a
 * flat string map that starts with app_id, and they wait in a companion-level queue that every
 * instance shares. onWebAppOpen queues the open event, closes any running session, reports the
 * opening url with sign parameters stripped and starts the session clock. onWebAppClose turns the
 * elapsed time into a session event and flushes the queue. HTML games flush on open as well;
 * others flush only on close.
 */
package com.vk.superapp.browser.internal.utils.analytics

import android.net.Uri
import androidx.annotation.StringDef
import com.vk.superapp.browser.ui.router.VkWebAppOpenCallback
import com.vk.superapp.bridges.superappAnalytics
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.bridges.superappAuth
import com.vk.superapp.core.utils.WebLogger
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class VkAppsAnalytics constructor(
    val appId: Long,
    val isHtmlGame: Boolean,
    val source: String?,
    private val trackCode: String?,
    private val originalUrl: String? = null,
    private val urlToLoad: String? = null
) : VkWebAppOpenCallback {

    companion object {

        const val REF_MENU = "menu"

        const val REF_LINK = "link"

        const val REF_STORIES = "stories"

        const val REF_FEED = "feed"

        const val REF_SNIPPET = "snippet"

        const val REF_CATALOG = "apps_catalog"

        const val REF_GAME_CATALOG = "catalog"

        const val REF_HOME_SCREEN = "home_screen"

        const val REF_DISCOVER_FULL = "discover_full"

        const val REF_MSG_ATTACH = "msg_attach"

        const val REF_SEARCH = "search"

        const val VK_CONNECT_SHOW = "mini_app_vk_connect_launch_screen_enter"

        const val VK_CONNECT_CONSENT_SHOW = "mini_app_vk_connect_launch_screen_view_permissions"

        const val VK_CONNECT_TERMS = "mini_app_vk_connect_launch_screen_view_connect_terms"

        const val VK_CONNECT_SERVICE_TERMS = "mini_app_vk_connect_launch_screen_view_service_terms"

        const val VK_CONNECT_PRIVACY = "mini_app_vk_connect_launch_screen_view_connect_policy"

        const val VK_CONNECT_SERVICE_PRIVACY = "mini_app_vk_connect_launch_screen_view_service_policy"

        const val VK_CONNECT_ACCEPTED = "mini_app_vk_connect_launch_screen_permissions_accepted"

        const val VK_CONNECT_CLOSE = "mini_app_vk_connect_start_screen_app_close"

        const val SETTINGS_BOX_JOIN_GROUP = "join_group"

        const val SETTINGS_BOX_ALLOW_NOTIFICATIONS = "allow_notifications"

        const val SETTINGS_BOX_GET_GEO = "get_geodata"

        const val SETTINGS_BOX_GET_PHONE = "get_phone_number"

        const val SETTINGS_BOX_GET_EMAIL = "get_email"

        const val SETTINGS_BOX_ALLOW_GROUP_MESSAGES = "allow_messages_from_group"

        const val SETTINGS_BOX_SHOW = "show"

        const val SETTINGS_BOX_ALLOW = "allow"

        const val SETTINGS_BOX_DENY = "deny"

        /**
         * Shared by all instances, so a flush from one app also sends events queued by another.
         * Events leave it only when a send succeeds.
         */
        private val pendingEvents = ConcurrentLinkedQueue<BaseEvent>()

        /**
         * The three annotations below mark which constants a String parameter may take. They are
         * checked at build time by lint, not at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        @StringDef(SETTINGS_BOX_JOIN_GROUP, SETTINGS_BOX_ALLOW_NOTIFICATIONS, SETTINGS_BOX_GET_GEO, SETTINGS_BOX_GET_PHONE, SETTINGS_BOX_GET_EMAIL, SETTINGS_BOX_ALLOW_GROUP_MESSAGES)
        annotation class SettingsBoxType

        @Retention(AnnotationRetention.SOURCE)
        @StringDef(SETTINGS_BOX_SHOW, SETTINGS_BOX_ALLOW, SETTINGS_BOX_DENY)
        annotation class SettingsBoxAction

        @Retention(AnnotationRetention.SOURCE)
        @StringDef(
            VK_CONNECT_SHOW,
            VK_CONNECT_CONSENT_SHOW,
            VK_CONNECT_TERMS,
            VK_CONNECT_SERVICE_TERMS,
            VK_CONNECT_PRIVACY,
            VK_CONNECT_SERVICE_PRIVACY,
            VK_CONNECT_ACCEPTED,
            VK_CONNECT_CLOSE
        )
        annotation class VkConnectAction
    }

    /**
     * Open time in ms of the running session, or null when none is open. onWebAppClose does
     * nothing while it is null.
     */
    private var sessionStartTime: Long? = null

    /**
     * Every event carries app_id in params. Subclasses add their keys in init blocks, which run
     * after this map exists.
     */
    private abstract class BaseEvent(appId: Long, val eventName: String) {
        val params = mutableMapOf<String, String>().apply {
            put("app_id", appId.toString())
        }

        /**
         * Produces one flat object: the event name under "e" plus every param as a string field.
         */
        fun toJson(): JSONObject {
            val json = JSONObject()
            json.put("e", eventName)

            params.entries.map {
                json.put(it.key, it.value)
            }

            return json
        }
    }

    /**
     * Adds the action key. getDefaultEventName picks games_action for HTML games and
     * vk_apps_action otherwise, and subclasses may pass their own name instead.
     */
    private open class ActionEvent(appId: Long, eventName: String, action: String) : BaseEvent(appId, eventName) {
        init {
            params["action"] = action
        }

        companion object {

            fun getDefaultEventName(isHtmlGame: Boolean) = if (isHtmlGame) "games_action" else "vk_apps_action"

        }
    }

    /**
     * The action is game_launch or open_app. For HTML games the source is dropped, while
     * track_code and each query parameter of originalUrl are added when present.
     */
    private class OpenAppEvent(
        appId: Long,
        isHtmlGame: Boolean,
        source: String?,
        trackCode: String?,
        originalUrl: String?
    ) : ActionEvent(appId, getDefaultEventName(isHtmlGame), getOpenActionName(isHtmlGame)) {

        init {
            if (source != null && !isHtmlGame) {
                params["source"] = source
            }

            if (trackCode != null) {
                params["track_code"] = trackCode
            }

            if (originalUrl != null) {
                addUrlParams(originalUrl)
            }
        }

        /**
         * Each query name keeps the first value Uri returns for it. A name equal to an existing
         * key such as app_id or action replaces that value.
         */
        private fun addUrlParams(originalUrl: String) {
            val uri = Uri.parse(originalUrl)
            val paramNames = uri.queryParameterNames ?: return

            paramNames.forEach { paramName ->
                val paramValue = uri.getQueryParameter(paramName) ?: return@forEach
                params[paramName] = paramValue
            }
        }

        companion object {

            private fun getOpenActionName(isHtmlGame: Boolean) = if (isHtmlGame) "game_launch" else "open_app"

        }
    }

    /**
     * duration is in whole seconds, as computed by onWebAppClose.
     */
    private class AppSessionEvent(appId: Long, isHtmlGame: Boolean, duration: Long) : BaseEvent(appId, getSessionEventName(isHtmlGame)) {
        init {
            params["duration"] = duration.toString()
        }

        companion object {

            private fun getSessionEventName(isHtmlGame: Boolean) = if (isHtmlGame) "games_session" else "vk_apps_session"

        }
    }

    private class SettingsBoxEvent(appId: Long, isHtmlGame: Boolean, type: String, action: String) : ActionEvent(
        appId,
        getSettingsBoxEventName(isHtmlGame),
        action
    ) {
        init {
            params["settings_box"] = type
        }

        companion object {

            private fun getSettingsBoxEventName(isHtmlGame: Boolean) = if (isHtmlGame) "games_show_settings_box" else "vk_apps_show_settings_box"

        }
    }

    /**
     * The action is always vk_connect_event, and the specific step goes under connect_event. The
     * onVkConnect* methods differ: they put the step constant in action itself.
     */
    private class ConnectEvent(appId: Long, isHtmlGame: Boolean, connectEvent: String) : ActionEvent(
        appId,
        getDefaultEventName(isHtmlGame),
        "vk_connect_event"
    ) {
        init {
            params["connect_event"] = connectEvent
        }
    }

    private fun addActionEvent(action: String) {
        pendingEvents.add(ActionEvent(appId, ActionEvent.getDefaultEventName(isHtmlGame), action))
    }

    internal fun addSettingsBoxEvent(@SettingsBoxType type: String, @SettingsBoxAction action: String) {
        pendingEvents.add(
            SettingsBoxEvent(
                appId = appId,
                isHtmlGame = isHtmlGame,
                type = type,
                action = action
            )
        )
    }

    fun addConnectEvent(connectEvent: String) {
        pendingEvents.add(ConnectEvent(appId, isHtmlGame, connectEvent))
    }

    override fun onWebAppOpen(appId: Long) {
        if (this.appId != appId) return
        val nowOpeningTime = System.currentTimeMillis()

        // Queued before any running session is closed, so the flush in onWebAppClose already
        // carries this open event.
        pendingEvents.add(OpenAppEvent(appId, isHtmlGame, source, trackCode, originalUrl))
        if (sessionStartTime != null) onWebAppClose(appId)
        val userId = superappAuth.auth.userId

        // Only the part of urlToLoad after its first "?" is kept, without sign parameters. A null
        // urlToLoad gives an empty string.
        val urlWithoutSign = urlToLoad?.let { buildQueryWithoutSign(it, "?") }.orEmpty()

        val queryIdx = originalUrl?.indexOf("?") ?: -1
        val hashIdx = originalUrl?.indexOf("#") ?: -1

        val mode = when {
            (queryIdx == -1) && (hashIdx == -1) -> ""

            // whichever separator comes first in the original url decides the mode
            (queryIdx != -1) && (hashIdx != -1) -> if (queryIdx < hashIdx) "?" else "#"
            queryIdx != -1 -> "?"
            else -> "#"
        }

        val startParamsStr = if (mode.isNotEmpty()) {
            originalUrl
                ?.replace("?amp;", "?")
                ?.let { buildQueryWithoutSign(it, mode) }
        } else null

        // The start params are appended only if non-empty and not already inside urlWithoutSign.
        // They follow '#' in hash mode and '&' otherwise. Example: vk_user_id=1 and ref=feed give
        // vk_user_id=1&ref=feed, but if urlWithoutSign already contains ref=feed it stays
        // unchanged.
        val allExtrasForOpeningUrl = urlWithoutSign + ((startParamsStr ?: "")
            .takeIf { it.isNotEmpty() }
            ?.takeUnless { it in urlWithoutSign }
            ?.let {
                val sep = if (mode == "#") '#' else '&'
                "$sep$it"
            }
            ?: "")
        superappAnalytics.trackMiniAppOpen(
            appId = appId,
            userId = userId,
            urlWithoutSign = allExtrasForOpeningUrl
        )
        // Set after the possible close above, which clears the old value, so the new session
        // starts at this call's time.
        sessionStartTime = nowOpeningTime

        if (isHtmlGame) sendEvents()
    }

    /**
     * The url without the separator yields the whole string; an empty string results when every
     * part is a sign parameter.
     */
    private fun buildQueryWithoutSign(url: String, mode: String) = url
        .substringAfter(mode)
        .split("&")
        .filterNot { (it.split("=").firstOrNull() ?: "") == "sign" }
        .joinToString(separator = "&")

    override fun onWebAppClose(appId: Long) {
        if (this.appId != appId) return
        val nowClosingTime = System.currentTimeMillis()

        // The TimeUnit conversion truncates, so a session of 90,500 ms reports 90 seconds. The
        // close is tracked, the session event queued and the clock cleared before the flush, so a
        // second close does nothing.
        sessionStartTime?.let { startTime ->
            val secondsSpent = TimeUnit.SECONDS.convert(nowClosingTime - startTime, TimeUnit.MILLISECONDS)
            superappAnalytics.trackMiniAppClose(appId, superappAuth.auth.userId)
            pendingEvents.add(AppSessionEvent(appId, isHtmlGame, secondsSpent))
            sessionStartTime = null
            sendEvents()
        }
    }

    /**
     * Each onVkConnect* method queues a plain action event whose action is the matching VK_CONNECT
     * constant. Nothing is sent until the next flush.
     */
    fun onVkConnectShow() {
        addActionEvent(VK_CONNECT_SHOW)
    }

    fun onVkConnectTermsShow() {
        addActionEvent(VK_CONNECT_TERMS)
    }

    fun onVkConnectServiceTermsShow() {
        addActionEvent(VK_CONNECT_SERVICE_TERMS)
    }

    fun onVkConnectPrivacyShow() {
        addActionEvent(VK_CONNECT_PRIVACY)
    }

    fun onVkConnectServicePrivacyShow() {
        addActionEvent(VK_CONNECT_SERVICE_PRIVACY)
    }

    fun onVkConnectAccepted() {
        addActionEvent(VK_CONNECT_ACCEPTED)
    }

    fun onVkConnectClose() {
        addActionEvent(VK_CONNECT_CLOSE)
    }

    fun onVkConnectConsentShow() {
        addActionEvent(VK_CONNECT_CONSENT_SHOW)
    }

    /**
     * Independent of the event queue. The caller owns the returned Disposable, and errors are only
     * logged.
     */
    fun sendVisitorEvent(): Disposable = superappApi.stat.sendStatsTrackVisitorRequest(appId)
        .subscribe(
            { onVisitorSent(it) },
            { WebLogger.e(it) }
        )

    private fun onVisitorSent(success: Boolean) {}

    /**
     * Sends every queued event as JSON objects joined by commas, with no enclosing brackets, and
     * passes each one to superappAnalytics.trackEvent while building the body. The queue is
     * cleared only on success; on failure the events stay and go out again with the next flush.
     */
    private fun sendEvents(): Disposable = superappApi.stat.sendStatsTrackEventsRequest(pendingEvents
        .map { event ->
            superappAnalytics.trackEvent(event.eventName, event.params)
            event.toJson()
        }
        .joinToString(separator = ","))
        .subscribe(
            { onEventsSent(it) },
            { onStatError(it) }
        )

    private fun onEventsSent(any: Any?) = pendingEvents.clear()

    private fun onStatError(throwable: Throwable) {

    }
}
