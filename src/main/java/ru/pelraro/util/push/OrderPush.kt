package ru.pelraro.util.push

/**
 * A push telling that the status of an order (found in the account's mail) changed.
 */
data class OrderPush(
        val account: String,
        val orderId: String,
        val status: String
)
