/*
 * Declares the operations a VK auth implementation provides. Its companion holds static setters
 * that write to shared holders for the result listener, analytics, settings and logging.
 */
package ru.pelraro.vkauth

import ru.pelraro.statusbar.CredExchangerAnalytics
import ru.pelraro.statusbar.core.AnalyticsHolder
import ru.pelraro.statusbar.core.AuthListenerHolder
import ru.pelraro.statusbar.core.AuthLogger
import ru.pelraro.statusbar.core.AuthSettings

interface VkAuthInteractor {
    fun startAuth(showDialog: Boolean, forceLogin: Boolean, authorizedEmails: ArrayList<String>)

    fun requestPreflight(preflightToken: String, email: String, callback: PreflightCallback)

    fun getAuthState(): VkAuthSession

    fun authorizeSilently(silentToken: String, uuid: String, clientId: String, callback: SilentAuthCallback)

    fun fetchSilentSession(silentToken: String, uuid: String): VkAuthSession

    fun checkBind(accessToken: String, listener: CheckBindListener)

    companion object {
        // The listener is stored first. Then any pending onFinish action runs once and is cleared,
        // so it sees the new listener and cannot run a second time.
        fun finishAuth(listener: VkAuthListener) {
            AuthListenerHolder.setListener(listener)
            AuthListenerHolder.getOnFinish()?.invoke()
            AuthListenerHolder.setOnFinish(null)
        }

        fun setAnalytics(analytics: CredExchangerAnalytics) {
            AnalyticsHolder.setAnalytics(analytics)
        }

        fun clearListener(listener: VkAuthListener) {
            // Clears only if this exact listener is still the one held, so a listener registered
            // later is left in place.
            if (listener == AuthListenerHolder.getListener()) {
                AuthListenerHolder.setListener(null)
            }
        }

        fun setAccessToken(accessToken: String) {
            // setAccessToken marks settings valid and setClientId marks them invalid, so whichever
            // of the two runs last decides the flag.
            AuthSettings.setValid(true)
            AuthSettings.setAccessToken(accessToken)
        }

        fun setLoggingEnabled(enabled: Boolean) {
            AuthLogger.setEnabled(enabled)
        }

        fun setClientId(clientId: String) {
            AuthSettings.setValid(false)
            AuthSettings.setClientId(clientId)
        }
    }


}
