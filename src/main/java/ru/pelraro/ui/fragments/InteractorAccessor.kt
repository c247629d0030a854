/*
 * Holds the data manager and the current screen's AccessCallBackHolder, which attach sets and
 * detach clears, and runs interactor actions against that holder.
 */
package ru.pelraro.ui.fragments

import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.logic.content.MailContentService.Handler2

/**
 * Lets a screen's interactors load content from the data manager under the screen's access
 * handling: [load] runs an action with the screen's callback holder (attached by the screen), so a
 * refused check asks that screen to sign in, enter the PIN or grant permissions. Kept across
 * configuration changes by the screen's retained store; without an attached holder nothing runs.
 */
class InteractorAccessor(val dataManager: MailContentService) {

    /**
     * Null between detach and the next attach; only one holder is kept, so attach replaces any
     * earlier one.
     */
    private var holder: AccessCallBackHolder? = null

    fun attach(holder: AccessCallBackHolder) {
        this.holder = holder
    }

    fun detach() {
        holder = null
    }

    fun load(action: (AccessCallBackHolder) -> Unit) {
        // Read into a local once, so a detach during the action does not change the holder it
        // gets; with no holder the call returns without running anything.
        val callbackHolder = holder ?: return
        callbackHolder.perform { action(callbackHolder) }
    }

    /**
     * Runs [action] with the screen's holder; [onCancel] runs when no screen is attached,
     * [onDenied] when the action's access is refused.
     */
    fun access(onCancel: () -> Boolean, onDenied: () -> Unit, action: (AccessCallBackHolder) -> Unit) {
        val callbackHolder = holder
        if (callbackHolder == null) {
            onCancel()
            return
        }
        // Only AccessibilityException becomes onDenied; any other exception from the action goes
        // on to the caller.
        try {
            action(callbackHolder)
        } catch (e: AccessibilityException) {
            onDenied()
        }
    }

    /** A handler that gives each call to [callback]. */
    fun <T> wrapCallback(callback: T): Handler2<T> = Handler2 { call -> call.call(callback) }
}
