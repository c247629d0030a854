/*
 * Implements UniversalAuthProvider by building a new VkAuthFlow on every getFlow call, from the
 * stored configuration, the VK SDK provider and the credentials exchanger.
 */
package ru.pelraro.ui.auth.vk

import ru.pelraro.config.Configuration
import ru.pelraro.ui.auth.provider.UniversalAuthProvider
import ru.pelraro.ui.auth.universal.flow.AuthFlow
import ru.pelraro.ui.auth.universal.flow.VkAuthFlow
import ru.pelraro.ui.auth.universal.flow.VkSdkProvider
import ru.pelraro.vkauth.VkAuth

class VkAuthInteractorFactory(
        private val config: Configuration,
        private val vkSdkProvider: VkSdkProvider,
        private val credentialsExchanger: VkAuth
) : UniversalAuthProvider {

    override fun getFlow(): AuthFlow = VkAuthFlow(config, vkSdkProvider, credentialsExchanger)
}
