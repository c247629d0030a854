/*
 * Pairs the usd and eur CurrencyRate values into one immutable object.
 */
package ru.pelraro.search.widget.model

data class CurrencyRates(
    val usd: CurrencyRate,
    val eur: CurrencyRate
)
