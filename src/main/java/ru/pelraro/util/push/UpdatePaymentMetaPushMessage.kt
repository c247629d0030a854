package ru.pelraro.util.push

/**
 * A push with new payment info of a letter: its payments meta as the server's JSON array.
 */
data class UpdatePaymentMetaPushMessage(
        val account: String,
        val messageId: String,
        val paymentsMeta: String
)
