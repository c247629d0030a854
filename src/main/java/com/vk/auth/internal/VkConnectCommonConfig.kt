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
import com.vk.auth.validation.VkExtraValidationRouter
import com.vk.oauth.ok.VkOkAppKeyProvider

/** The VK sign-in library's configuration, as the client app sets it up (AuthLibBridge.init). */
data class VkConnectCommonConfig(
    val appContext: Context,
    val clientInfo: VkClientUiInfo,
    val signUpModel: AuthModel,
    val uiManager: AuthUiManager,
    val authActivityClass: Class<out DefaultAuthActivity>,
    val libverifyControllerProvider: LibverifyControllerProvider,
    val trustedHashProvider: TrustedHashProvider,
    val usersStore: UsersStore,
    val silentTokenExchanger: VkSilentTokenExchanger,
    val extraValidationRouterFactory: (FragmentActivity) -> VkExtraValidationRouter,
    val oAuthManager: VkOAuthManager,
    val okAppKeyProvider: VkOkAppKeyProvider,
    val authStateSender: AuthStatSender,
    val authConfigModifier: (AuthConfig) -> AuthConfig = { it },
    val credentialsManagerProvider: (() -> VkCredentialsManager?)? = null,
    val enableLogs: Boolean = false
)
