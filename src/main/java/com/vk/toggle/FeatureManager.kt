/*
 * Feature toggles: a singleton built on ToggleManager answers whether a feature is enabled and
 * clears toggles, while Toggle turns a toggle's raw string value into typed data. Every Toggle
 * parser except toJsonArgument starts from toArguments, and all of them return null for a disabled
 * toggle. FeatureUpdateSource turns the current SupportedToggles into a stream of updated ones.
 */
package com.vk.toggle

import android.util.SparseIntArray
import com.vk.log.L
import com.vk.toggle.internal.ToggleManager
import io.reactivex.rxjava3.core.Observable
import org.json.JSONException
import org.json.JSONObject

object FeatureManager : ToggleManager() {

    @JvmStatic
    fun hasFeatureEnabled(type: FeatureType): Boolean = isFeatureEnabled(type)

    @JvmStatic
    fun clear() = clearFeatures()

    data class SupportedToggles(
        val version: Int,
        val toggles: List<Toggle>
    )

    open class Toggle(
            val key: String,
            var enable: Boolean = false,
            var value: String? = null
    ) {
        // The value is split on commas, each piece is trimmed and trailing empty pieces are
        // dropped, so "1, 2,," gives ["1", "2"] and "" gives an empty list; a null value gives
        // null.
        fun toArguments(): List<String>? = if (enable) {
            try {
                value?.split(Regex(","))?.map { it.trim() }
                    ?.dropLastWhile { it.isEmpty() }
                    ?.toTypedArray()
                    ?.let { listOf(*it) }
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }

        // toInt is not guarded here, so one non-numeric argument throws instead of returning null.
        fun getIntArrayValue(): IntArray? = toArguments()?.map { it.toInt() }?.toIntArray()

        // Each argument must look like "key:value", so "1:10,2:20" maps 1 to 10 and 2 to 20. A
        // malformed pair is logged, and pairs put before it stay in the result.
        fun getIntSparseArray(): SparseIntArray? {
            return toArguments()?.let { arguments ->
                SparseIntArray().also { result ->
                    kotlin.runCatching {
                        arguments.forEach {
                            it.split(Regex(":")).let { r ->
                                result.put(r[0].toInt(), r[1].toInt())
                            }
                        }
                    }.onFailure { L.e(it) }
                }
            }
        }

        // Only the first argument is read, and a non-numeric one gives null rather than an
        // exception.
        fun getIntValue(): Int? = toArguments()?.firstOrNull()?.toIntOrNull()

        fun getLongValue(): Long? = toArguments()?.firstOrNull()?.toLongOrNull()

        // The whole raw value is parsed rather than the split arguments, and malformed JSON also
        // gives null.
        fun toJsonArgument(): JSONObject? {
            if (enable && value != null) {
                try {
                    return JSONObject(value)
                } catch (e: JSONException) { }
            }
            return null
        }
    }

    interface FeatureType {
        val key: String

        fun hasFeatureEnabled(): Boolean
    }

    interface FeatureUpdateSource {
        fun reset() {}

        fun getUpdates(features: SupportedToggles): Observable<SupportedToggles>
    }
}
