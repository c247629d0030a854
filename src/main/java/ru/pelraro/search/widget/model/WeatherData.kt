/*
 * Weather values held as plain strings: degrees, city, image, url and description.
 */
package ru.pelraro.search.widget.model

data class WeatherData(
    val degrees: String,
    val city: String,
    val image: String,
    val url: String,
    val description: String
)
