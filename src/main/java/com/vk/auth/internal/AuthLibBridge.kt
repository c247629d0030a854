/*
 * Holds one process-wide VkConnectCommonConfig and exposes its parts as properties, so auth code
 * reads them from one place. init must run before currentConfig, credentialsManager or any
 * config-backed getter is read, or the lateinit field throws. Most properties are getters that
 * re-read config on each access, so calling init again changes what they return.
 * credentialsManager is resolved once and kept, while phoneValidationManager and
 * externalAuthUrlProvider are built with the object and never touch config.
 */
package com.vk.auth.internal

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.vk.auth.DefaultAuthActivity
import com.vk.auth.credentials.VkCredentialsManager
import com.vk.auth.main.AuthConfig
import com.vk.auth.main.AuthModel
import com.vk.auth.main.AuthStatSender
import com.vk.auth.main.AuthUiManager
import com.vk.auth.main.LibverifyControllerProvider
import com.vk.auth.main.TrustedHashProvider
import com.vk.auth.main.UsersStore
import com.vk.auth.main.VkClientUiInfo
import com.vk.auth.main.VkSilentTokenExchanger
import com.vk.auth.oauth.VkOAuthManager
import com.vk.auth.oauth.vk.VkExternalAuthUrlProvider
import com.vk.auth.validation.VkExtraValidationRouter
import com.vk.auth.validation.VkPhoneValidationManager
import com.vk.oauth.ok.VkOkAppKeyProvider
import com.vk.superapp.core.utils.VKCLogger

internal object AuthLibBridge {

    internal const val VK_CONNECT_TERMS_URL = "https://id.vk.com/terms"
    internal const val VK_CONNECT_PROMO_URL = "https://id.vk.com/promo"
    internal const val VK_CONNECT_PRIVACY_URL = "https://id.vk.com/privacy"

    /**
     * The provider runs once, on first read. A null provider yields null, and that result, null
     * included, stays cached even if init later supplies another config.
     */
    val credentialsManager: VkCredentialsManager? by lazy {
        config.credentialsManagerProvider?.invoke().also {
            VKCLogger.d("VkCredentialsManager: $it")
        }
    }

    val appContext: Context
        get() = config.appContext

    val libverifyControllerProvider: LibverifyControllerProvider
        get() = config.libverifyControllerProvider

    val trustedHashProvider: TrustedHashProvider
        get() = config.trustedHashProvider

    val usersStore: UsersStore
        get() = config.usersStore

    val signUpModel: AuthModel
        get() = config.signUpModel

    val uiManager: AuthUiManager
        get() = config.uiManager

    val authActivityClass: Class<out DefaultAuthActivity>
        get() = config.authActivityClass

    val silentTokenExchanger: VkSilentTokenExchanger
        get() = config.silentTokenExchanger

    val phoneValidationManager = VkPhoneValidationManager()

    val extraValidationRouterFactory: (FragmentActivity) -> VkExtraValidationRouter
        get() = config.extraValidationRouterFactory

    val oAuthManager: VkOAuthManager
        get() = config.oAuthManager

    val okAppKeyProvider: VkOkAppKeyProvider
        get() = config.okAppKeyProvider

    val externalAuthUrlProvider = VkExternalAuthUrlProvider()

    val authConfigModifier: (AuthConfig) -> AuthConfig
        get() = config.authConfigModifier

    val clientInfo: VkClientUiInfo
        get() = config.clientInfo

    /**
     * Maps to the config property spelled authStateSender.
     */
    val authStatSender: AuthStatSender
        get() = config.authStateSender

    /**
     * Assigned only by init. Reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var config: VkConnectCommonConfig

    fun currentConfig(): VkConnectCommonConfig {
        return config
    }

    /**
     * Each call replaces the previous config and applies its enableLogs flag to VKCLogger
     * globally.
     */
    fun init(config: VkConnectCommonConfig) {
        AuthLibBridge.config = config
        VKCLogger.setVKCLogsEnabled(config.enableLogs)
    }
}
