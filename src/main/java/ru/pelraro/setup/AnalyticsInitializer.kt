/*
 * Builds the analytics objects at startup and publishes them through the application's Locator.
 * One MailAnalytics instance is shared by the server-API wrapper, the app-facing analytics and
 * MailAnalyticInitializer, so all three work on the same object. The initializer is started with
 * an EventLogger taken from the Locator before it and the app analytics are registered.
 */
package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.analytics.AnalyticTracker
import ru.pelraro.analytics.EventLogger
import ru.pelraro.analytics.MailAnalyticInitializer
import ru.pelraro.analytics.MailAnalytics
import ru.pelraro.analytics.MailAnalyticsKt
import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.analytics.MailAppAnalyticsImpl
import ru.pelraro.analytics.ServerApiAnalyticsImpl
import ru.pelraro.serverapi.ServerApi
import ru.pelraro.utils.Locator

class AnalyticsInitializer : AppInitializer {
    override fun initialize(app: MailApplication) {
        val mailAnalytics = MailAnalytics()
        val locator = Locator.from(app)
        val serverApiAnalytics = ServerApiAnalyticsImpl(mailAnalytics)
        locator.register(ServerApi::class.java, serverApiAnalytics)

        val analyticsTracker = AnalyticTracker()
        val mailAnalyticTracker = MailAnalyticsKt(analyticsTracker)
        val analytics = MailAppAnalyticsImpl(mailAnalyticTracker, mailAnalytics)

        // Locating here relies on an EventLogger having been registered earlier in startup.
        val logger = locator.locate(EventLogger::class.java)

        val analyticsInitializer = MailAnalyticInitializer(mailAnalytics, mailAnalyticTracker)
        analyticsInitializer.init(logger)

        locator.register(MailAnalyticInitializer::class.java, analyticsInitializer)
        locator.register(MailAppAnalytics::class.java, analytics)
    }
}
