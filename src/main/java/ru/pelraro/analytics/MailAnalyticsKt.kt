/*
 * Builds Event objects for a few analytics points and passes each one to the AnalyticTracker. The
 * logger given to initEventLogger is handed straight to the tracker.
 */
package ru.pelraro.analytics

class MailAnalyticsKt(val analyticTracker: AnalyticTracker) {

    fun initEventLogger(eventLogger: EventLogger) {
        analyticTracker.initEventLogger(eventLogger)
    }

    fun moveToFolderCancelled() {
        // Uses type ACTION, while onAfterVkRegOpened uses EVENT, and the type becomes part of the
        // formatted event name.
        analyticTracker.track(Event("MoveToFolderCancelled", Analytics.Type.ACTION))
    }

    fun onAfterVkRegOpened() {
        analyticTracker.track(Event("AfterVkRegOpened", Analytics.Type.EVENT))
    }

    fun mobileAdsInitializationResult(state: String, description: String) {
        analyticTracker.track(Event("GoogleMobileAdsInitialization", Analytics.Type.EVENT)
            .param("initializationState", state)
            .param("description", description)
        )
    }

    fun onKasperskyLogoClick(from: String) {
        // The from argument is stored under the key "source".
        analyticTracker.track(Event("KasperskyLogoClick", Analytics.Type.ACTION).param("source", from))
    }

    /**
     * Пример атомарной аналитики.
     */
    fun sampleAnalytic(messageId: String, acc: String, place: String) {
        // messageId and account go into the dynamic map and place into the general map.
        // includeRadar sets the radar flag before the event is tracked.
        analyticTracker.track(Event("MobilesPaymentView_expanded", Analytics.Type.ACTION)
            .includeRadar()
            .dynamicParam("messageId", messageId)
            .dynamicParam("account", acc)
            .param("place", place)
        )
    }
}
