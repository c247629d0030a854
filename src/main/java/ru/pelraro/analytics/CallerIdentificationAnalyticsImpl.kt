package ru.pelraro.analytics

/**
 * Sends the caller identification's events through MailAnalytics.
 */
class CallerIdentificationAnalyticsImpl(private val analytics: MailAnalytics)
