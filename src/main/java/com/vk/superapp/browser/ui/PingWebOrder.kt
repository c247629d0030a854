/*
 * Adapts a WebOrderInfo to Order; the order counts as ready only once its status is LOADED.
 */
package com.vk.superapp.browser.ui

import com.vk.superapp.api.dto.app.Status
import com.vk.superapp.api.dto.app.WebOrderInfo

internal class PingWebOrder(val webOrderInfo: WebOrderInfo) : Order {
    override val orderId = webOrderInfo.orderId
    override val isReady = webOrderInfo.status == Status.LOADED
}
