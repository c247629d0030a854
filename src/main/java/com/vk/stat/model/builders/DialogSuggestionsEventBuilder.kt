/*
 * Reports contact-recommendation events on a messaging screen, each carrying the item position and
 * track code, by reusing ActionEventBuilder's action and build.
 */
package com.vk.stat.model.builders

import com.vk.stat.scheme.SchemeStat

class DialogSuggestionsEventBuilder : ActionEventBuilder() {

    /**
     * Shared by buildClick, buildHide and buildShow, which differ only in the event type; the item
     * is wrapped in a TypeAction and saved through the inherited build, where important and
     * saveImmediately are false by default.
     */
    private fun buildEvent(
        screen: SchemeStat.EventScreen,
        position: Int,
        trackCode: String,
        type: SchemeStat.TypeMessagingContactRecommendationsItem.EventType
    ) {
        val typeItem = SchemeStat.TypeMessagingContactRecommendationsItem(position, trackCode, type)
        val typeAction = SchemeStat.TypeAction.create(typeItem)
        action(screen, typeAction).build()
    }

    fun buildClick(screen: SchemeStat.EventScreen, position: Int, trackCode: String) {
        buildEvent(screen, position, trackCode, SchemeStat.TypeMessagingContactRecommendationsItem.EventType.CLICK)
    }

    fun buildHide(screen: SchemeStat.EventScreen, position: Int, trackCode: String) {
        buildEvent(screen, position, trackCode, SchemeStat.TypeMessagingContactRecommendationsItem.EventType.HIDE)
    }

    fun buildShow(screen: SchemeStat.EventScreen, position: Int, trackCode: String) {
        buildEvent(screen, position, trackCode, SchemeStat.TypeMessagingContactRecommendationsItem.EventType.SHOW)
    }
}
