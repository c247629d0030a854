/*
 * Two constants with no data, so an exhaustive when over them must cover both.
 */
package ru.pelraro.googlepay.ui.bottomsheet.paymentmethod

/**
 * The ways to pay offered in the payment method sheet.
 */
enum class PaymentMethod {
    GOOGLE_PAY,
    CARD
}
