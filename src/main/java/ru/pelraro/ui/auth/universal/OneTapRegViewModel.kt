/*
 * Runs a one tap sign-up through vk.com. startRegWithVkId asks the VkSdkProvider to authorize on
 * the IO dispatcher and, on a success result, passes its uuid and token to exchangeTokens. That
 * method asks the VkAuth client for a silent session and, when authorized, stores the access token
 * globally before starting auth with forced login. No view state is ever emitted, since subscribe
 * does nothing.
 */
package ru.pelraro.ui.auth.universal

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.pelraro.ui.auth.universal.flow.VkSdkProvider
import ru.pelraro.util.log.Log
import ru.pelraro.viewmodel.BaseViewModel
import ru.pelraro.vkauth.VkAuth

/**
 * ViewModel для one tap регистрации через vk.com.
 */
class OneTapRegViewModel(private val vkSdkProvider: VkSdkProvider) : BaseViewModel<OneTapRegViewModel.ViewState>() {
    interface ViewState

    companion object {
        private val log = Log.getLog(OneTapRegViewModel::class.java)
    }

    /**
     * Built once per view model and reused by every token exchange.
     */
    private val vkAuthClient = VkAuth.Builder().build()

    override fun subscribe(consumer: BaseViewModel.FlowConsumer<ViewState>) {
    }

    fun startRegWithVkId() {
        log.d("startRegWithVkId()")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = vkSdkProvider.authorize()
                // Any result other than VkSdkSuccess ends the flow here with no log or state
                // change.
                when (result) {
                    is VkSdkProvider.VkSdkResult.VkSdkSuccess -> {
                        exchangeTokens(result.uuid, result.token)
                    }
                }
            }
        }
    }

    private fun exchangeTokens(uuid: String, token: String) {
        val result = vkAuthClient.fetchSilentSession(token, uuid)
        when {
            result.isAuthorized -> {
                log.d("exchangeTokens() success")
                VkAuth.setAccessToken(result.accessToken!!)
                vkAuthClient.startAuth(forceLogin = true)
            }
            else -> {
                log.w("exchangeTokens() error = no session for $uuid")
            }
        }
    }
}
