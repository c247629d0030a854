package ru.pelraro.analytics

/**
 * Sends the mini apps' events through MailAnalytics.
 */
class MiniappAnalyticsImpl(private val analytics: MailAnalytics)
