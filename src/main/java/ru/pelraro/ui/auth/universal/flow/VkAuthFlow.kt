package ru.pelraro.ui.auth.universal.flow

import ru.pelraro.config.Configuration
import ru.pelraro.vkauth.VkAuth

/**
 * The universal auth flow through VK: the app's configuration, the VK SDK sign-in and the
 * exchange of its tokens for a session.
 */
class VkAuthFlow(
    private val config: Configuration,
    private val vkSdkProvider: VkSdkProvider,
    private val credentialsExchanger: VkAuth
) : AuthFlow
