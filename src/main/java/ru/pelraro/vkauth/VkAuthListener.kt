/*
 * Two outcomes: success with a session, or cancellation with no data.
 */
package ru.pelraro.vkauth

/** Hears how a VK sign-in (VkAuth.startAuth) ended. */
interface VkAuthListener {

    fun onAuthSuccess(session: VkAuthSession)

    fun onAuthCancelled()
}
