/*
 * Wraps a benchmark payload, set through data, in a StatBenchmark event and saves it through Stat
 * with the important flag.
 */
package com.vk.stat.model.builders

import com.vk.stat.Stat
import com.vk.stat.model.StatBenchmark
import com.vk.stat.scheme.SchemeStat

class BenchmarkEventBuilder(val important: Boolean = false) {

    private var payload: SchemeStat.EventBenchmarkMain.Payload? = null

    fun data(info: SchemeStat.EventBenchmarkMain.Payload): BenchmarkEventBuilder {
        payload = info
        return this
    }

    fun save() {
        // Without a prior data call, save throws IllegalArgumentException.
        val data = payload ?: throw IllegalArgumentException("data is null")
        val event = StatBenchmark(data)
        Stat.save(event, important = important)
    }
}
