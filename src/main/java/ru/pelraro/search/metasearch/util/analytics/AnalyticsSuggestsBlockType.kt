/*
 * Lists the suggestion blocks reported to analytics and turns each into a key-value parameter.
 */
package ru.pelraro.search.metasearch.util.analytics

enum class AnalyticsSuggestsBlockType (private val param: String) {
    PADS("pads"),
    CONTACTS("contacts"),
    MAILS("mails"),
    QUERIES("queries"),
    SITES("sites"),
    CLOUD("cloud"),
    HISTORY("history");

    /**
     * Pairs the fixed key "block_type" with this entry's string, e.g. MAILS gives "block_type" to
     * "mails".
     */
    fun toBlockTypeParam(): Pair<String, String> {
        return "block_type" to param
    }
}
