package ru.pelraro.analytics

import ru.pelraro.serverapi.ServerApi

/**
 * The mail server API's analytics, sent through the app's [MailAnalytics].
 */
class ServerApiAnalyticsImpl(private val mailAnalytics: MailAnalytics) : ServerApi
