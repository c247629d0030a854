/*
 * The session passed may hold null fields; check its isAuthorized.
 */
package ru.pelraro.vkauth

/** Hears the result of a silent VK sign-in. */
interface SilentAuthCallback {

    fun onSilentAuthResult(session: VkAuthSession)
}
