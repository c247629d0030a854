package ru.pelraro.analytics

import ru.pelraro.pin.PinAnalytics

/**
 * The PIN screens' analytics, sent through MailAnalytics.
 */
class PinAnalyticsImpl(private val analytics: MailAnalytics) : PinAnalytics
