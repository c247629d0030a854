/*
 * Names the network requests reported to analytics and gives each one its full event name.
 */
package ru.pelraro.search.metasearch.util.analytics

enum class AnalyticsNetworkEventName (eventName: String) {
    HISTORY("history"),
    HISTORY_DELETE("history_delete"),
    SUGGESTS("suggests_full"),
    FULL("search_full"),

    CONTACTS("search_contacts"),
    MAIL("search_mail"),
    SITES("search_sites"),
    CLOUD("search_cloud");

    /**
     * Built once for each constant from the constructor argument, e.g. SUGGESTS gives
     * "http_request_suggests_full".
     */
    val fullEventName: String = "http_request_$eventName"

    companion object
}
