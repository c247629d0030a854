package ru.pelraro.analytics

/**
 * Sends the file manager's events through MailAnalytics.
 */
class FileManagerAnalyticsImpl(private val analytics: MailAnalytics)
