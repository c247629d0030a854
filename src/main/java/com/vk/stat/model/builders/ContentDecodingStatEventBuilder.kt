/*
 * Measures how long content decoding took, from builder construction to build, and reports it with
 * byte counts as a dev-null metrics event.
 */
package com.vk.stat.model.builders

import com.vk.stat.model.DevNullEventKey
import com.vk.stat.scheme.SchemeStat

class ContentDecodingStatEventBuilder(private val encodingName: String, private val apiMethodName: String) {
    private val startNanoTime = System.nanoTime()
    fun build(inputCount: Long, realBytesCount: Long, zstdDictVersion: String?) {
        val realNanoTime = System.nanoTime()
        // Elapsed nanoseconds over 1000 give microseconds, e.g. 2,500,000 ns becomes 2500; a
        // negative result is clamped to 0 below.
        val microseconds = (realNanoTime - startNanoTime) / 1000
        TypeDevNullEventBuilder().devNullEvent(
            SchemeStat.TypeDevNullItem(
                DevNullEventKey.CONTENT_DECODE_METRICS.eventName,
                null,
                encodingName,
                microseconds.coerceAtLeast(0).toInt(),
                apiMethodName,
                realBytesCount.toInt(),
                zstdDictVersion,
                inputCount.toInt()
            )
        ).build()
    }
}
