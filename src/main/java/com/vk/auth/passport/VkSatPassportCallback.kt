/*
 * Adapts SAT sign-in results to passport opening. On success it opens the passport screen, with
 * vkLkAction as the gate, then notifies the opener. On failure it only notifies the opener.
 */
package com.vk.auth.passport

import com.vk.auth.satauth.VkSatAuthenticatorContract

class VkSatPassportCallback(
    private val router: VkPassportContract.Router,
    private val passportOpenerCallback: VkPassportOpenerCallback?,
    private val vkLkAction: (() -> Boolean)? = null
) : VkSatAuthenticatorContract.Callback {

    override fun onFail() {
        passportOpenerCallback?.onPassportOpenFailed()
    }

    override fun onSuccess() {
        router.openPassportVkUi(vkLkAction)
        passportOpenerCallback?.onPassportOpenSucceed()
    }

}
