/*
 * Ignores the response string and flavorName, and always returns an empty map.
 */
package ru.pelraro

class ResponseHeadersParser(private val flavorName: String) {
    fun parseResponse(respString: String): Map<String, String> {
        return emptyMap()
    }
}
