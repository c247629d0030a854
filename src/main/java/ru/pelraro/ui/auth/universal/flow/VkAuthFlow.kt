/*
 * The configuration and the kit's setup decide whether an address is forced. signIn runs the SDK
 * sign-in and then the token exchange, and turns a failure at either step into Cancelled.
 */
package ru.pelraro.ui.auth.universal.flow

import com.vk.superapp.SuperappKit
import ru.pelraro.auth.BaseLoginScreenFragment
import ru.pelraro.config.Configuration
import ru.pelraro.vkauth.VkAuth
import ru.pelraro.vkauth.VkIdMessages

/**
 * The universal auth flow through VK: the app's configuration, the VK SDK sign-in and the
 * exchange of its tokens for a session.
 */
class VkAuthFlow(
    private val config: Configuration,
    private val vkSdkProvider: VkSdkProvider,
    private val credentialsExchanger: VkAuth
) : AuthFlow {

    /** With the forced VK ID sign-in switched on and VK's kit set up, every complete address signs in with VK ID. */
    override fun isVkidForced(email: String): Boolean =
        config.isForceVkIdAuthEnabled && config.vkIdConfig.isEnabled && SuperappKit.isInitialized()
            && BaseLoginScreenFragment.isValidEmail(email)

    /**
     * The VK SDK signs in, and its tokens are exchanged for the account's session. No file shows
     * where an account blocked for this sign-in is told (the mail server's answer), so the flow
     * ends in success or cancel.
     */
    override fun signIn(email: String): ForceVkidAuthContract.State {
        // Any result other than VkSdkSuccess, including one of some other subclass, ends in
        // Cancelled before the exchange is tried.
        val result = vkSdkProvider.authorize() as? VkSdkProvider.VkSdkResult.VkSdkSuccess
            ?: return ForceVkidAuthContract.State.Cancelled
        // A blocking call with the SDK's token and uuid; the view model runs signIn on the IO
        // dispatcher.
        val session = credentialsExchanger.fetchSilentSession(result.token, result.uuid)
        if (!session.isAuthorized) {
            return ForceVkidAuthContract.State.Cancelled
        }
        // An authorized session is taken to hold an access token, and the auth data pairs that
        // token with the SDK's token and uuid.
        return ForceVkidAuthContract.State.Success(
            session,
            VkIdMessages.AuthData(session.accessToken!!, 0L, result.token, result.uuid)
        )
    }
}
