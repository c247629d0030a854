/*
 * Routes passport actions to screens and VK mini-apps, sending SAT sign-in steps to a
 * VkSatAuthenticatorRouter and logging an analytics event before each VK Pay, VK Combo or passport
 * opening. Most open methods accept an optional caller action that receives a needLkDelay flag and
 * returns whether the default opening should still run; a null action always lets it run. The flow
 * service name is kept in the analytics provider. Mini-app links are resolved through the superapp
 * links bridge, and failures are only logged.
 */
package com.vk.auth.passport

import android.content.Context

import com.vk.auth.VkValidatePhoneRouterInfo
import com.vk.auth.main.VkClientAuthLib
import com.vk.auth.satauth.VkSatAuthenticatorContract
import com.vk.auth.satauth.VkSatAuthenticatorRouter
import com.vk.auth.ui.password.askpassword.VkAskPasswordData
import com.vk.superapp.bridges.getSuperappLinksBridge
import com.vk.superapp.browser.internal.utils.VkUiAppIds
import com.vk.superapp.core.utils.WebLogger

class VkPassportRouter(private val context: Context) :
    VkSatAuthenticatorContract.Router, VkPassportContract.Router {

    companion object

    private val satAuthenticatorRouter = VkSatAuthenticatorRouter(context)
    private val analyticsProvider = VkPassportContract.AnalyticsProvider()

    override fun openAuthAfterPhoneConfirmation(data: VkValidatePhoneRouterInfo) {
        satAuthenticatorRouter.openAuthAfterPhoneConfirmation(data = data)
    }

    override fun openEnterPassword(data: VkAskPasswordData) {
        satAuthenticatorRouter.openEnterPassword(data = data)
    }

    /**
     * The caller action gets needLkDelay = false; the default opens VK Pay with the card-binding
     * promo fragment appended.
     */
    override fun openBindCardInVkPay(action: ((Boolean) -> Boolean)?) {
        analyticsProvider.onVkPayAnalytics()
        runIfAllowed(
            action = action,
            needLkDelay = false,
            defaultAction = {
                openVkPayUri("#promo=vkconnect-bind-card")
            }
        )
    }

    override fun openPassportVkUi(action: (() -> Boolean)?) {
        analyticsProvider.onEnterLkAnalytics()
        // Unlike the other open methods, this action takes no argument; the passport opens when
        // the action is null or returns true.
        if (action == null || action())
            VkClientAuthLib.openPassport(context)
    }

    /**
     * Same target as openVkComboNoSubscription; the only difference is that the caller action
     * receives needLkDelay = true.
     */
    override fun openVkComboHasSubscription(action: ((Boolean) -> Boolean)?) {
        analyticsProvider.onVkComboAnalytics()
        runIfAllowed(
            action = action,
            needLkDelay = true,
            defaultAction = {
                openVkComboUri()
            }
        )
    }

    override fun openVkComboNoSubscription(action: ((Boolean) -> Boolean)?) {
        analyticsProvider.onVkComboAnalytics()
        runIfAllowed(
            action = action,
            needLkDelay = false,
            defaultAction = {
                openVkComboUri()
            }
        )
    }

    /**
     * The caller action gets needLkDelay = true; the default opens VK Pay with the sign-up promo
     * fragment.
     */
    override fun openVkPay(action: ((Boolean) -> Boolean)?) {
        analyticsProvider.onVkPayAnalytics()
        runIfAllowed(
            action = action,
            needLkDelay = true,
            defaultAction = {
                openVkPayUri("#promo=vkconnect-sign-up")
            }
        )
    }

    fun setFlowService(flowService: String) {
        analyticsProvider.setFlowService(flowService)
    }

    // Runs the default action when no custom action is given or the custom one allows it
    private fun runIfAllowed(
        action: ((Boolean) -> Boolean)?,
        needLkDelay: Boolean,
        defaultAction: () -> Unit
    ) {
        // Example: an action that returns false when given true suppresses the opening and leaves
        // navigation to the caller.
        if (action == null || action(needLkDelay)) {
            defaultAction()
        }
    }

    private fun openVkComboUri() {
        // Success needs no handling here; a resolve error is only written to WebLogger.
        getSuperappLinksBridge()
            .resolveUri(context, VkUiAppIds.APP_ID_VK_COMBO.appLinkPath(), "eco_menu")
            .subscribe({ }, { WebLogger.e(it) })
    }

    /**
     * s is appended unchanged to the VK Pay link path, e.g. path + "#promo=vkconnect-sign-up".
     */
    private fun openVkPayUri(s: String) {
        getSuperappLinksBridge()
            .resolveUri(
                context,
                VkUiAppIds.APP_ID_VK_PAY_NEW_ID.appLinkPath() + s,
                "eco_menu"
            )
            .subscribe({ }, { WebLogger.e(it) })
    }

}
