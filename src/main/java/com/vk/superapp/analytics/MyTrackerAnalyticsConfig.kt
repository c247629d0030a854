/*
 * Settings for MyTrackerAnalytics; event names get the SAK_ prefix by default.
 */
package com.vk.superapp.analytics

data class MyTrackerAnalyticsConfig(
    val trackerId: String? = null,
    val shouldInitialize: Boolean = true,
    val trackingDisabled: Boolean = false,
    val eventsNamePrefix: String = "SAK_"
)
