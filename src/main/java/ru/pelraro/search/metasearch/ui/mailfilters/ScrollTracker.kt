package ru.pelraro.search.metasearch.ui.mailfilters

/**
 * Has no members or state, so an instance carries no data.
 */
internal class ScrollTracker
