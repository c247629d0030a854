/*
 * Adapts a CreateSubscriptionResult to Order; it is ready only when the result is the Created
 * variant.
 */
package com.vk.superapp.browser.ui

import com.vk.superapp.api.internal.requests.app.CreateSubscriptionResult

internal class SubscriptionOrder(val createSubscriptionResult: CreateSubscriptionResult) : Order {
    override val orderId = createSubscriptionResult.orderId
    override val isReady = createSubscriptionResult is CreateSubscriptionResult.Created
}
