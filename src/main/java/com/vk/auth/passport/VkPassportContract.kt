/*
 * Groups the passport block's parts. View shows the data, Router opens the screens behind its
 * links, DataProvider loads PassportData, and AnalyticsProvider logs which links were used.
 */
package com.vk.auth.passport

import com.vk.superapp.core.utils.WebLogger
import io.reactivex.rxjava3.core.Observable

/** The VK passport (the user's VK account block): what opens its screens. */
interface VkPassportContract {

    /** The passport block that shows the user's data. */
    interface View

    /**
     * Every action parameter is optional; when it is null, the link opens with no check.
     */
    interface Router {
        /** Opens the passport's VK page; an action, when given, decides whether it opens. */
        fun openPassportVkUi(action: (() -> Boolean)?)

        /** The VK Pay and VK Combo links of the block; an action, when given, decides whether each opens. */
        fun openBindCardInVkPay(action: ((Boolean) -> Boolean)?)

        fun openVkComboHasSubscription(action: ((Boolean) -> Boolean)?)

        fun openVkComboNoSubscription(action: ((Boolean) -> Boolean)?)

        fun openVkPay(action: ((Boolean) -> Boolean)?)
    }

    /** The passport's data as loaded: with the superapp token that signs the user in to VK. */
    abstract class PassportData(val superappToken: String?)

    /** Loads the passport's data. */
    interface DataProvider {
        /**
         * Observable<out PassportData> lets a provider return an Observable of its own
         * PassportData subclass.
         */
        fun loadData(): Observable<out PassportData>
    }

    /** Records which of the passport's links the user opened, in the flow service that shows it. */
    class AnalyticsProvider {

        /**
         * Stays null until setFlowService is called, and events logged before then show "none".
         */
        private var flowService: String? = null

        fun setFlowService(flowService: String) {
            this.flowService = flowService
        }

        fun onEnterLkAnalytics() = track("enter_lk")

        fun onVkPayAnalytics() = track("vk_pay")

        fun onVkComboAnalytics() = track("vk_combo")

        private fun track(event: String) {
            // Events only reach the debug log. Example: onVkPayAnalytics with the flow service
            // "auth" logs "passport: vk_pay (flow service auth)".
            WebLogger.d("passport: $event (flow service ${flowService ?: "none"})")
        }
    }
}
