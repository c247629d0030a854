/*
 * Chained builder: devNullEvent keeps one item, replacing any earlier one, and build saves it as a
 * StatBenchmark with the builder's importance.
 */
package com.vk.stat.model.builders

import com.vk.stat.Stat
import com.vk.stat.model.StatBenchmark
import com.vk.stat.scheme.SchemeStat

class TypeDevNullEventBuilder(val important: Boolean = false) {

    private var item: SchemeStat.TypeDevNullItem? = null

    fun devNullEvent(item: SchemeStat.TypeDevNullItem): TypeDevNullEventBuilder {
        this.item = item
        return this
    }

    /**
     * Saves the item as a benchmark event; devNullEvent() must be called first.
     */
    fun build() {
        // Calling build before devNullEvent throws IllegalArgumentException and saves nothing.
        val data = item ?: throw IllegalArgumentException("devNullEvent is null")
        Stat.save(StatBenchmark(data), important = important)
    }
}
