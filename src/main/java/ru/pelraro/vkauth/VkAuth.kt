package ru.pelraro.vkauth

import android.graphics.drawable.Drawable
import ru.pelraro.statusbar.CredExchangerAnalytics
import ru.pelraro.statusbar.core.AnalyticsHolder

/**
 * Thin facade that forwards every call to the interactor; static setup lives in the companion.
 */
class VkAuth (private val interactor: VkAuthInteractor) {

    fun checkBind(accessToken: String, checkBindListener: CheckBindListener) {
        interactor.checkBind(accessToken, checkBindListener)
    }


    fun requestPreflight(preflightToken: String, email: String, callback: PreflightCallback) {
        interactor.requestPreflight(preflightToken, email, callback)
    }

    @Suppress("unused")
    /**
     * Авторизация
     */
    fun authorizeSilently(silentToken: String, uuid: String, clientId: String, callback: SilentAuthCallback) {
        interactor.authorizeSilently(silentToken, uuid, clientId, callback)
    }

    @Suppress("unused")
    /**
     * получение информации об авторизации вк
     */
    fun getAuthState(): VkAuthSession {
        return interactor.getAuthState()
    }

    /**
     * получение информации об авторизации вк для конкретного стороннего устройства
     * Можно использовать для проверки авторизации на стороннем устройстве
     * @param silentToken - тот же, что используется при вызове [authorizeSilently]
     * @param uuid - тот же, что используется при вызове [authorizeSilently]
     */
    fun fetchSilentSession(silentToken: String, uuid: String): VkAuthSession {
        return interactor.fetchSilentSession(silentToken, uuid)
    }

    /**
     * Notifies the analytics result listener, if one is set, before auth starts.
     */
    fun startAuth(showDialog: Boolean = false,
                  forceLogin: Boolean = false,
                  authorizedEmails: ArrayList<String> = arrayListOf()
    ) {
        AnalyticsHolder.getResultListener()?.startedVkAuth()
        interactor.startAuth(showDialog, forceLogin, authorizedEmails)
    }

    /**
     * Process-wide configuration: listener, analytics, token, logging and client id are held in
     * shared holders, not per VkAuth instance.
     */
    companion object VkAuthCompanion {

        @Suppress("unused")
        /**
         * Устанавливает слушатель результата авторизации
         */
        fun registerListener(listener: VkAuthListener) {
            // Registering a listener also runs any pending finish action, so results can be
            // delivered once a listener appears.
            VkAuthInteractor.finishAuth(listener)
        }

        @Suppress("unused")
        /**
         * Устанавливает обработчик событий аналитики
         */
        fun setAnalytics(analytics: CredExchangerAnalytics) {
            VkAuthInteractor.setAnalytics(analytics)
        }

        @Suppress("unused")
        /**
         * Удаляет слушатель результата авторизации
         */
        fun unregisterListener(listener: VkAuthListener) {
            // Clears only if this exact listener is the one currently registered.
            VkAuthInteractor.clearListener(listener)
        }

        @Suppress("unused")
        /**
         * устанавливает токен для авторизации по accessToken
         * @param accessToken - токен доступа вконтакте
         */
        fun setAccessToken(accessToken: String) {
            // Marks settings valid together with the token; setClientId marks them invalid again,
            // so call order matters.
            VkAuthInteractor.setAccessToken(accessToken)
        }

        @Suppress("unused")
        /**
         * включает логирование данных авторизации
         * @param enabled - включить или выключить
         */
        fun setLoggingEnabled(enabled: Boolean) {
            VkAuthInteractor.setLoggingEnabled(enabled)
        }

        @Suppress("unused")
        /**
         * устанавливает идентификатор приложения вконтакте
         * @param clientId - идентификатор приложения вконтакте
         */
        fun setClientId(clientId: String) {
            VkAuthInteractor.setClientId(clientId)
        }
    }

    /**
     * Icon is never set here and is always passed as null.
     */
    class Builder {
        private var enabled = true
        private var icon: Drawable? = null

        @Suppress("unused")
        fun setEnabled(enable: Boolean): Builder {
            this.enabled = enable
            return this
        }

        @Suppress("unused")
        fun build(): VkAuth {
            return VkAuth(VkAuthInteractorImpl(
                    enabled,
                    icon))
        }

    }
}
