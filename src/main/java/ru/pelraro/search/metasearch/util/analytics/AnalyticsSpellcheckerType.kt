/*
 * Lists the spellchecker outcomes reported to analytics, each tied to a lowercase string.
 */
package ru.pelraro.search.metasearch.util.analytics

enum class AnalyticsSpellcheckerType (private val param: String) {
    SUGGESTED("suggested"),
    ADDED("added"),
    CORRECTED("corrected");

    companion object
}
