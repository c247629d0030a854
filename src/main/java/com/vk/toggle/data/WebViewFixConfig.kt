/*
 * Parses JSON into sets of WebView versions, device vendors and device models, plus a warning
 * threshold, used to decide whether the WebView fix is needed. Input that cannot be parsed is
 * logged and gives DEFAULT, and each absent array becomes an empty set.
 */
package com.vk.toggle.data

import com.vk.log.L
import org.json.JSONObject

/**
 * Конфигурация для проверки необходимости установки фикса WebView.
 */
data class WebViewFixConfig(
    /**
     * Версии webView, которые мы не хотим видеть.
     */
    val versions: Set<String>,

    /**
     * Вендоры устройств, где WebView сломан.
     */
    val vendors: Set<String>,

    /**
     * Конкретные модели устройств где WebView сломан.
     */
    val models: Set<String>,

    /**
     * Версия WebView для которой нужно выдавать предупреждение о необходимости установить фикс.
     */
    val warningAtLeast: Int
) {
    companion object {
        /**
         * Empty sets and -1 for warningAtLeast, the same values from() falls back to for missing
         * keys.
         */
        val DEFAULT =
            WebViewFixConfig(emptySet(), emptySet(), emptySet(), -1)

        fun from(data: String): WebViewFixConfig {
            val json = try {
                JSONObject(data)
            } catch (e: Exception) {
                L.e(e)
                return DEFAULT
            }

            // optJSONArray returns null when the key is missing or is not an array, so the elvis
            // gives an empty set; duplicates collapse, e.g. ["a","a"] gives {"a"}.
            val versions = json.optJSONArray("versions")?.let { array ->
                val result = mutableSetOf<String>()
                val length = array.length()
                for (i in 0 until length) {
                    val item = array.getString(i)
                    result.add(item)
                }
                result
            } ?: emptySet()

            // Read the same way as versions.
            val vendors = json.optJSONArray("vendors")?.let { array ->
                val result = mutableSetOf<String>()
                val length = array.length()
                for (i in 0 until length) {
                    val item = array.getString(i)
                    result.add(item)
                }
                result
            } ?: emptySet()

            val models = json.optJSONArray("models")?.let { array ->
                val result = mutableSetOf<String>()
                val length = array.length()
                for (i in 0 until length) {
                    val item = array.getString(i)
                    result.add(item)
                }
                result
            } ?: emptySet()

            // A missing or non-numeric value gives -1, which matches DEFAULT.
            val warningAtLeast = json.optInt("warning_at_least", -1)

            return WebViewFixConfig(versions, vendors, models, warningAtLeast)
        }
    }
}
