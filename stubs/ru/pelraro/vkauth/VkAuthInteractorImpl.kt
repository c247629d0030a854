package ru.pelraro.vkauth

import android.graphics.drawable.Drawable
import ru.pelraro.statusbar.core.AuthListenerHolder
import ru.pelraro.statusbar.core.AuthLogger
import ru.pelraro.statusbar.core.AuthSettings

/**
 * Stand-in for the VK sign-in service behind VkAuth (VK's own sign-in pages and API cannot be had
 * here). It signs in at once, without a page: the account is the login that the user typed (the
 * e-mail of a preflight, else the first of the authorized e-mails), with the access token set in
 * AuthSettings. The result goes to the registered VkAuthListener, or waits for one.
 */
class VkAuthInteractorImpl(private val enabled: Boolean, @Suppress("unused") private val icon: Drawable?) : VkAuthInteractor {

    private var typedLogin: String? = null
    private val silentSessions = HashMap<String, VkAuthSession>()

    override fun startAuth(showDialog: Boolean, forceLogin: Boolean, authorizedEmails: ArrayList<String>) {
        AuthLogger.d("startAuth(showDialog=$showDialog, forceLogin=$forceLogin)")
        val login = typedLogin ?: authorizedEmails.firstOrNull()
        val deliver: () -> Unit = {
            val listener = AuthListenerHolder.getListener()
            if (enabled && login != null) listener?.onAuthSuccess(getAuthState()) else listener?.onAuthCancelled()
        }
        if (AuthListenerHolder.getListener() != null) deliver() else AuthListenerHolder.setOnFinish(deliver)
    }

    override fun requestPreflight(preflightToken: String, email: String, callback: PreflightCallback) {
        typedLogin = email
        callback.onPreflightResult(email)
    }

    override fun getAuthState(): VkAuthSession =
            VkAuthSession(typedLogin, if (AuthSettings.isValid()) AuthSettings.getAccessToken() else null)

    override fun authorizeSilently(silentToken: String, uuid: String, clientId: String, callback: SilentAuthCallback) {
        val session = VkAuthSession(typedLogin, silentToken)
        silentSessions[silentToken + uuid] = session
        callback.onSilentAuthResult(session)
    }

    override fun fetchSilentSession(silentToken: String, uuid: String): VkAuthSession =
            silentSessions[silentToken + uuid] ?: VkAuthSession(null, null)

    override fun checkBind(accessToken: String, listener: CheckBindListener) {
        listener.onBindChecked(if (accessToken == AuthSettings.getAccessToken()) typedLogin else null)
    }
}
