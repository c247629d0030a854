/*
 * Lists the search verticals reported to analytics, each with a public string value.
 */
package ru.pelraro.search.metasearch.util.analytics

enum class AnalyticsVertical (val param: String) {
    ALL("all"),
    CONTACTS("contacts"),
    MAIL("mail"),
    SITES("sites"),
    CLOUD("cloud");

    /**
     * Returns the key "vertical" paired with param, e.g. CLOUD gives "vertical" to "cloud".
     */
    fun toVerticalParam(): Pair<String, String> {
        return "vertical" to param
    }
}
