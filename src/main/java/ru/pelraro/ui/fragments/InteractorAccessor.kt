package ru.pelraro.ui.fragments

import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.MailContentService

/**
 * Lets a screen's interactors load content from the data manager under the screen's access
 * handling: [load] runs an action with the screen's callback holder (attached by the screen), so a
 * refused check asks that screen to sign in, enter the PIN or grant permissions. Kept across
 * configuration changes by the screen's retained store; without an attached holder nothing runs.
 */
class InteractorAccessor(val dataManager: MailContentService) {

    private var holder: AccessCallBackHolder? = null

    fun attach(holder: AccessCallBackHolder) {
        this.holder = holder
    }

    fun detach() {
        holder = null
    }

    fun load(action: (AccessCallBackHolder) -> Unit) {
        val callbackHolder = holder ?: return
        callbackHolder.perform { action(callbackHolder) }
    }
}
