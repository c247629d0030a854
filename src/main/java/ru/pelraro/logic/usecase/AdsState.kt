package ru.pelraro.logic.usecase

/**
 * Paging state of a mail list after a cache load: how many items were loaded and the offset of
 * the page they start at. Ads placement follows this paging.
 */
data class AdsState(val itemCount: Int, val offset: Long)
