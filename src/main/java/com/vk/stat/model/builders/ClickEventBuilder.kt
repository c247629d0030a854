/*
 * Collects a screen and click info through chained setters and saves them as a ProductStatEvent
 * via Stat.
 */
package com.vk.stat.model.builders

import com.vk.stat.Stat
import com.vk.stat.model.ProductStatEvent
import com.vk.stat.scheme.SchemeStat

class ClickEventBuilder(val important: Boolean = false) {

    private lateinit var sourceScreen: SchemeStat.EventScreen
    private lateinit var clickInfo: SchemeStat.TypeClick

    /**
     * Both screen and clickInfo must be set before build, or the lateinit reads throw.
     */
    fun build() {
        val event = ProductStatEvent(sourceScreen, clickInfo)
        Stat.save(event, important = important)
    }

    fun clickInfo(clickInfo: SchemeStat.TypeClick): ClickEventBuilder {
        this.clickInfo = clickInfo
        return this
    }

    fun screen(screen: SchemeStat.EventScreen): ClickEventBuilder {
        this.sourceScreen = screen
        return this
    }
}
