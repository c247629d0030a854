package com.vk.superapp.bridges

/** The platform's analytics, as Java callers read the bridge. */
fun getSuperappAnalytics(): SuperappAnalyticsBridge = superappAnalytics

/** The platform's features, null until the platform is set up. */
fun getSuperappBrowserFeatures(): SuperappBrowserFeatures? = superappBrowserFeatures
