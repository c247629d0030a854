/*
 * Declares one callback per payment step, each taking the merchant as a string. onTransactionReset
 * also takes a reason, and onPaymentMethodSelected also takes the method and a from string.
 * Nothing is returned, so callers get no answer from reporting.
 */
package ru.pelraro.googlepay

/**
 * The events of a Google Pay payment, each with the merchant it is for.
 */
interface GooglePayAnalytics {
    fun onFeeReceiveError(merchant: String)
    fun onFeeReceivedFromServer(merchant: String)
    fun onGooglePayTotalPriceDialogCancelled(merchant: String)
    fun onTokenFromGoogleReceived(merchant: String)
    fun onPaymentSuccessful(merchant: String)
    fun onPaymentFailed(merchant: String)
    fun onBuyWithGoogleClicked(merchant: String)
    fun onTransactionReset(merchant: String, reason: String)
    fun onTransactionStarted(merchant: String)
    fun onPayWithCardFallbackClicked(merchant: String)
    fun onPaymentChooserCancelled(merchant: String)
    fun onPaymentMethodSelected(method: String, merchant: String, from: String)
    fun onFeeCalculatedLocally(merchant: String)
    fun onLocalFeeError(merchant: String)
}
