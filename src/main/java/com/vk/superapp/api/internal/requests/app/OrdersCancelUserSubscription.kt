/*
 * Cancels a user's subscription to an app with pending_cancel set to 1, mapping a response of 1 to
 * SUCCESS and any other number to ERROR.
 */
package com.vk.superapp.api.internal.requests.app

import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

class OrdersCancelUserSubscription(
    appId: Int,
    subscriptionId: Int
) : WebApiRequest<OrdersCancelUserSubscription.CancelResult>("orders.cancelUserSubscription") {

    init {
        param("app_id", appId)
        param("subscription_id", subscriptionId)
        param("pending_cancel", 1)
    }

    override fun parse(r: JSONObject): CancelResult {
        // A missing or non-numeric response makes getInt throw rather than yield ERROR.
        return if (r.getInt("response") == 1) {
            CancelResult.SUCCESS
        } else {
            CancelResult.ERROR
        }
    }

    enum class CancelResult {
        SUCCESS,
        ERROR
    }
}
