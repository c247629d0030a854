/*
 * An internal marker interface with no members, so implementing it adds no methods.
 */
package ru.pelraro.search.metasearch.ui

internal interface SearchUiListener
