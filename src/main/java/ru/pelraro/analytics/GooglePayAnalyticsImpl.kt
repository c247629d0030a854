/*
 * Forwards Google Pay flow callbacks to MailAnalytics, one analytics call per callback, with every
 * argument passed unchanged. The merchant string appears in every event. Most target methods add
 * an onGooglePay prefix to the callback name.
 */
package ru.pelraro.analytics

import ru.pelraro.googlepay.GooglePayAnalytics

/**
 * Holds no state besides the injected MailAnalytics.
 */
class GooglePayAnalyticsImpl(private val analytics: MailAnalytics) : GooglePayAnalytics {
  override fun onFeeReceiveError(merchant: String) {
    analytics.onGooglePayFeeReceiveError(merchant)
  }

  override fun onFeeReceivedFromServer(merchant: String) {
    analytics.onGooglePayFeeReceivedFromServer(merchant)
  }

  override fun onGooglePayTotalPriceDialogCancelled(merchant: String) {
    analytics.onGooglePayTotalPriceDialogCancelled(merchant)
  }

  override fun onTokenFromGoogleReceived(merchant: String) {
    analytics.onGooglePayTokenFromGoogleReceived(merchant)
  }

  override fun onPaymentSuccessful(merchant: String) {
    analytics.onGooglePayPaymentSuccessful(merchant)
  }

  override fun onPaymentFailed(merchant: String) {
    analytics.onGooglePayPaymentFailed(merchant)
  }

  override fun onBuyWithGoogleClicked(merchant: String) {
    analytics.onGooglePayBuyWithGoogleClicked(merchant)
  }

  /**
   * Besides onPaymentMethodSelected, this is the only event that carries more than the merchant;
   * here the extra value is the reason.
   */
  override fun onTransactionReset(merchant: String, reason: String) {
    analytics.onGooglePayTransactionReset(merchant, reason)
  }

  override fun onTransactionStarted(merchant: String) {
    analytics.onGooglePayTransactionStarted(merchant)
  }

  /**
   * This method and the next two keep their own names without the onGooglePay prefix.
   */
  override fun onPayWithCardFallbackClicked(merchant: String) {
    analytics.onPayWithCardFallbackClicked(merchant)
  }

  override fun onPaymentChooserCancelled(merchant: String) {
    analytics.onPaymentChooserCancelled(merchant)
  }

  /**
   * Arguments are passed in the declared order method, merchant, from, so MailAnalytics must
   * accept them in that order.
   */
  override fun onPaymentMethodSelected(method: String, merchant: String, from: String) {
    analytics.onPaymentMethodSelected(method, merchant, from)
  }

  override fun onFeeCalculatedLocally(merchant: String) {
    analytics.onGooglePayFeeCalculatedLocally(merchant)
  }

  override fun onLocalFeeError(merchant: String) {
    analytics.onGooglePayLocalFeeError(merchant)
  }
}
