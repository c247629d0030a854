/*
 * Forwards CredExchangerAnalytics callbacks to the analytics object looked up from the Context at
 * construction. Several methods call a same-named method. Others are renamed: the Fragment suffix
 * is dropped, or the call is mapped onto onBind… and onChoice… events.
 */
package ru.pelraro.analytics

import android.content.Context
import ru.pelraro.statusbar.CredExchangerAnalytics

/**
 * Extends CredExchangerAnalytics through its no-argument constructor. The Context serves only the
 * analytics lookup and is not stored in a field.
 */
class CredExchangerAnalyticsImpl(context: Context) : CredExchangerAnalytics() {
  private val analytics = MailAppDependencies.analytics(context)

  override fun startedVkAuth() {
    analytics.startedVkAuth()
  }

  override fun bindCurrentAccountSuccess() {
    analytics.bindCurrentAccountSuccess()
  }

  override fun bindNewAccountSuccess() {
    analytics.bindNewAccountSuccess()
  }

  override fun bindCurrentAccountFail() {
    analytics.bindCurrentAccountFail()
  }

  /**
   * A failed bind of a new account is logged as onBindInitError rather than under a bindNewAccount
   * name.
   */
  override fun bindNewAccountFail() {
    analytics.onBindInitError()
  }

  override fun getVkAuthSuccess() {
    analytics.getVkAuthSuccess()
  }

  override fun getVkAuthFail() {
    analytics.getVkAuthFail()
  }

  override fun getMailAuthSuccess() {
    analytics.getMailAuthSuccess()
  }

  override fun getMailAuthFail() {
    analytics.getMailAuthFail()
  }

  override fun clickedLoginOtherAccountOnChoiceFragment() {
    analytics.clickedLoginOtherAccountOnChoice()
  }

  override fun clickedLoginAccountOnChoiceFragment() {
    analytics.clickedLoginAccountOnChoice()
  }

  override fun clickedSettingsAccountOnChoiceFragment() {
    analytics.clickedSettingsAccountOnChoice()
  }

  override fun clickedUnblockAccountOnChoiceFragment() {
    analytics.clickedUnblockAccountOnChoice()
  }

  /**
   * Login and signup on the bind screen map to onBindEmailLogin and onBindEmailRegister.
   */
  override fun clickedLoginOnBindFragment() {
    analytics.onBindEmailLogin()
  }

  override fun clickedSignupOnBindFragment() {
    analytics.onBindEmailRegister()
  }

  override fun openedChoiceFragment() {
    analytics.onChoiceOpened()
  }

  override fun openedBindFragment() {
    analytics.onBindEmailOpened()
  }

  override fun clickedSignupOnChoiceFragment() {
    analytics.clickedSignupOnChoice()
  }
}
