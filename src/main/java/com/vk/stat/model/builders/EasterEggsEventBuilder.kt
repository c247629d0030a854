/*
 * Sends an easter-egg item as an action event on a screen by delegating to a fresh
 * ActionEventBuilder.
 */
package com.vk.stat.model.builders

import com.vk.stat.scheme.SchemeStat

class EasterEggsEventBuilder {

    private lateinit var screen: SchemeStat.EventScreen
    private lateinit var info: SchemeStat.TypeEasterEggsItem

    fun build() {
        val actionBuilder = ActionEventBuilder()
        actionBuilder.action(screen, SchemeStat.TypeAction.create(info)).build()
    }

    fun info(info: SchemeStat.TypeEasterEggsItem): EasterEggsEventBuilder {
        this.info = info
        return this
    }

    /**
     * A null screen is recorded as NOWHERE; build still needs both screen and info set.
     */
    fun screen(screen: SchemeStat.EventScreen?): EasterEggsEventBuilder {
        this.screen = screen ?: SchemeStat.EventScreen.NOWHERE
        return this
    }
}
