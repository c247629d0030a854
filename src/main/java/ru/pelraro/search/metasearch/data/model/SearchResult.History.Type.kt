/*
 * Three history entry kinds, FROM, TO and SIMPLE, as constants with no data.
 */
package ru.pelraro.search.metasearch.data.model

enum class `SearchResult$History$Type` {
    FROM, TO, SIMPLE
}
