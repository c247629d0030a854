/*
 * Both fallback routes of the SAT sign-in start the same VkAuth flow; they differ only in the
 * login they pass on.
 */
package com.vk.auth.satauth

import android.content.Context
import com.vk.auth.VkValidatePhoneRouterInfo
import com.vk.auth.ui.password.askpassword.VkAskPasswordData
import ru.pelraro.vkauth.VkAuth

/**
 * When the superapp token alone does not sign in, the VK sign-in (VkAuth) asks again, for the
 * account given.
 */
class VkSatAuthenticatorRouter(private val context: Context) : VkSatAuthenticatorContract.Router {

    override fun openAuthAfterPhoneConfirmation(data: VkValidatePhoneRouterInfo) {
        startVkAuth(data.login)
    }

    override fun openEnterPassword(data: VkAskPasswordData) {
        startVkAuth(data.login)
    }

    private fun startVkAuth(login: String?) {
        // Builds a new client each time, with login forced. The list holds the login as its only
        // entry, or is empty when the login is null.
        VkAuth.Builder().setEnabled(true).build()
            .startAuth(forceLogin = true, authorizedEmails = arrayListOf<String>().apply { login?.let(::add) })
    }
}
