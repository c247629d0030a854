/*
 * Keeps two values in memory only, each @Volatile so that a write on one thread is seen by reads
 * on others; both start null in every new process.
 */
package ru.pelraro.auth.vk

/**
 * Holds the app's VK sign-in: the current session, if any, and the device's OAID that the VK
 * sign-in sends along.
 */
class VkAuth private constructor() {
    companion object {
        @Volatile
        private var session: VkSession? = null

        @Volatile
        private var oaid: String? = null

        @JvmStatic
        fun getSession(): VkSession? = session

        @JvmStatic
        fun setSession(value: VkSession?) {
            session = value
        }

        fun getOaid(): String? = oaid

        fun setOaid(value: String?) {
            oaid = value
        }
    }
}
