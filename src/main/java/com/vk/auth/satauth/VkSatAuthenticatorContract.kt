/*
 * Declares the three sides of the SAT sign-in: Callback hears the outcome, View shows progress and
 * errors, and Router opens the fallback steps.
 */
package com.vk.auth.satauth

import com.vk.auth.VkValidatePhoneRouterInfo
import com.vk.auth.ui.password.askpassword.VkAskPasswordData

/** Sign-in by the superapp token (SAT) before a VK screen opens. */
interface VkSatAuthenticatorContract {

    /**
     * VkSatAuthenticatorDelegate calls exactly one of these for each authBySAT run.
     */
    interface Callback {
        fun onSuccess()

        fun onFail()
    }

    /** What the user sees while the token is checked. */
    interface View {
        fun showProgress(show: Boolean)

        fun showErrorToast(message: String)
    }

    /** Where the sign-in goes when the token alone does not do. */
    interface Router {
        fun openAuthAfterPhoneConfirmation(data: VkValidatePhoneRouterInfo)

        fun openEnterPassword(data: VkAskPasswordData)
    }
}
