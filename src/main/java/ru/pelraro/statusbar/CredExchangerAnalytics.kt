/*
 * Declares the analytics events of the credentials exchange: the auth start and its results,
 * binding of the current or a new account, and the openings and clicks on the choice and bind
 * screens. Every event is an abstract method with no arguments, so a subclass decides how each is
 * reported.
 */
package ru.pelraro.statusbar

/**
 * Events of the VK credentials exchange (VK auth and account binding) reported to analytics.
 */
abstract class CredExchangerAnalytics {
    abstract fun startedVkAuth()

    abstract fun bindCurrentAccountSuccess()

    abstract fun bindNewAccountSuccess()

    abstract fun bindCurrentAccountFail()

    abstract fun bindNewAccountFail()

    abstract fun getVkAuthSuccess()

    abstract fun getVkAuthFail()

    abstract fun getMailAuthSuccess()

    abstract fun getMailAuthFail()

    abstract fun clickedLoginOtherAccountOnChoiceFragment()

    abstract fun clickedLoginAccountOnChoiceFragment()

    abstract fun clickedSettingsAccountOnChoiceFragment()

    abstract fun clickedUnblockAccountOnChoiceFragment()

    abstract fun clickedLoginOnBindFragment()

    abstract fun clickedSignupOnBindFragment()

    abstract fun openedChoiceFragment()

    abstract fun openedBindFragment()

    abstract fun clickedSignupOnChoiceFragment()
}
