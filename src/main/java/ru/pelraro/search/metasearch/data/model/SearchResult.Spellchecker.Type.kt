/*
 * Three spellchecker modes, AUTO, SUGGEST and MIX, as constants with no data.
 */
package ru.pelraro.search.metasearch.data.model

enum class `SearchResult$Spellchecker$Type` {
    AUTO, SUGGEST, MIX
}
