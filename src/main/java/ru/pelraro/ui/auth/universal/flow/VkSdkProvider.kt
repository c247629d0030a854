/*
 * Declares the one sign-in call and its two results, which callers tell apart by their type.
 */
package ru.pelraro.ui.auth.universal.flow

/**
 * Signs the user in with the VK SDK and hands back what the mail server exchanges for a session.
 */
interface VkSdkProvider {
    /**
     * VkAuthFlow treats any result other than VkSdkSuccess as cancelled.
     */
    fun authorize(): VkSdkResult

    abstract class VkSdkResult {
        /** The SDK signed in: the device's uuid and the SDK's silent token. */
        class VkSdkSuccess(val uuid: String, val token: String) : VkSdkResult()

        /** The SDK's sign-in ended without an account. */
        object VkSdkCancelled : VkSdkResult()
    }
}
