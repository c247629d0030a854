/*
 * Implements the SDK provider by logging whether the kit is set up and then answering with the
 * cancelled result.
 */
package ru.pelraro.ui.auth.universal.flow

import android.content.Context
import com.vk.superapp.SuperappKit
import ru.pelraro.util.log.Log

/**
 * Routes the universal login's VK sign-ins to the VK SDK. The SDK's sign-in belongs to VK's
 * mini-app kit, which is in no file of the build (SuperappKit is a stand-in that is never set up),
 * so a sign-in routed here ends cancelled.
 */
class UniversalAuthRouter(private val context: Context) : VkSdkProvider {

    override fun authorize(): VkSdkProvider.VkSdkResult {
        // The kit's state is only logged; the result is cancelled either way.
        log.d("authorize(): VK kit initialized = ${SuperappKit.isInitialized()}")
        return VkSdkProvider.VkSdkResult.VkSdkCancelled
    }

    companion object {
        private val log = Log.getLog(UniversalAuthRouter::class.java)
    }
}
