/*
 * One currency's rate, change and sign flag, and link; empty is a blank default.
 */
package ru.pelraro.search.widget.model

data class CurrencyRate(
    val url: String,
    val rate: Double,
    val currency: String,
    val rateDiff: Double,
    val diffIsMinus: Boolean
) {
    companion object {
        val empty = CurrencyRate("", 0.0, "", 0.0, false)
    }
}
