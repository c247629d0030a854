/*
 * Hands one EventLogger to both analytics objects, MailAnalytics first and then MailAnalyticsKt.
 */
package ru.pelraro.analytics

class MailAnalyticInitializer(
    val mailAnalytic: MailAnalytics,
    val mailAnalyticKt: MailAnalyticsKt
) {
    fun init(logger: EventLogger) {
        mailAnalytic.initEventLogger(logger)
        mailAnalyticKt.initEventLogger(logger)
    }
}
