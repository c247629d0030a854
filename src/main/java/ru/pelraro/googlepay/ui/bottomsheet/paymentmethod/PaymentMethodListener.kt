/*
 * A single callback taking the chosen PaymentMethod and a nullable Bundle, so implementers must
 * handle missing extras.
 */
package ru.pelraro.googlepay.ui.bottomsheet.paymentmethod

import android.os.Bundle

/**
 * Hears which way to pay the user chose in the payment method sheet; [extras] are the arguments
 * the sheet was opened with (what is to be paid).
 */
interface PaymentMethodListener {
    fun onPaymentMethodSelected(paymentMethod: PaymentMethod, extras: Bundle?)
}
