/*
 * Bundles weather data with both currency rates into one immutable value.
 */
package ru.pelraro.search.widget.model

data class WidgetData(
    val weatherData: WeatherData,
    val currencyRates: CurrencyRates
)
