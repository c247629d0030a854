/*
 * Two cases of an order's outcome, both carrying an order id that may be null. Callers tell them
 * apart by checking the subclass.
 */
package com.vk.superapp.api.internal.requests.app

/** The answer to a subscription order: created, or still waiting for the server. */
sealed class CreateSubscriptionResult(val orderId: Int?) {

    class Created(orderId: Int?) : CreateSubscriptionResult(orderId)

    class Pending(orderId: Int?) : CreateSubscriptionResult(orderId)
}
