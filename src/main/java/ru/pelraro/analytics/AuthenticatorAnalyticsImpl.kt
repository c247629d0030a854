package ru.pelraro.analytics

/**
 * Sends the authenticator's (the device account sign-in's) events through MailAnalytics.
 */
class AuthenticatorAnalyticsImpl(private val analytics: MailAnalytics)
