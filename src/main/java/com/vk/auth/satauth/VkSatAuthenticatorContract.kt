package com.vk.auth.satauth

/** Sign-in by the superapp token (SAT) before a VK screen opens. */
interface VkSatAuthenticatorContract {

    interface Callback {
        fun onSuccess()

        fun onFail()
    }
}
