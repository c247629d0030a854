/*
 * Turns a screen and an action into a ProductStatEvent and passes it to Stat.save with the
 * builder's important and saveImmediately flags.
 */
package com.vk.stat.model.builders

import com.vk.stat.Stat
import com.vk.stat.model.ProductStatEvent
import com.vk.stat.scheme.SchemeStat

open class ActionEventBuilder(val important: Boolean = false, val saveImmediately: Boolean = false) {

    private lateinit var sourceScreen: SchemeStat.EventScreen
    private lateinit var action: SchemeStat.TypeAction

    fun action(screen: SchemeStat.EventScreen, action: SchemeStat.TypeAction): ActionEventBuilder {
        this.sourceScreen = screen
        this.action = action
        return this
    }

    /**
     * Call action first: reading the unset lateinit fields here throws
     * UninitializedPropertyAccessException.
     */
    fun build() {
        val event = ProductStatEvent(sourceScreen, action).apply { storeImmediately = saveImmediately }
        Stat.save(event, important = important, saveImmediately = saveImmediately)
    }
}
