package ru.pelraro.auth.vk

/**
 * Holds the app's VK sign-in: the current session, if any.
 */
class VkAuth private constructor() {
    companion object {
        @Volatile
        private var session: VkSession? = null

        @JvmStatic
        fun getSession(): VkSession? = session

        @JvmStatic
        fun setSession(value: VkSession?) {
            session = value
        }
    }
}
