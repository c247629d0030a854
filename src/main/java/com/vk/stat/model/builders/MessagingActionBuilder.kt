/*
 * Logs a messaging action, with its type, entry point and peer id, on a screen by wrapping it in a
 * TypeAction and calling the inherited action and build.
 */
package com.vk.stat.model.builders

import com.vk.stat.scheme.SchemeStat

class MessagingActionBuilder : ActionEventBuilder() {

    fun buildAction(
        screen: SchemeStat.EventScreen,
        actionType: SchemeStat.TypeMessagingActionItem.ActionType,
        entryPoint: String,
        peerId: Int
    ) {
        action(
            screen,
            SchemeStat.TypeAction.create(
                SchemeStat.TypeMessagingActionItem(
                    actionType,
                    entryPoint,
                    peerId
                )
            )
        ).build()
    }
}
