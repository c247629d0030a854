/*
 * Order status values, and the order record pairing an optional id with a status.
 */
package com.vk.superapp.api.dto.app

/** The state of a mini app's order on the server. */
enum class Status {
    LOADED, CREATED, CANCELLED, FAILED
}

/** An order of a mini app: its id (null until the server gives one) and status. */
data class WebOrderInfo(val orderId: Int?, val status: Status)
