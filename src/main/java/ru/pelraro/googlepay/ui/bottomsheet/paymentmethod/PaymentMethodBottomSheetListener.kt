package ru.pelraro.googlepay.ui.bottomsheet.paymentmethod

/**
 * Hears the choice made in the Google Pay payment method sheet.
 */
interface PaymentMethodBottomSheetListener
