/*
 * Builds fresh interactors for a screen, each given the screen's accessor, so one factory made by
 * create can serve all of the screen's presenters.
 */
package ru.pelraro.interactors

import android.content.Context
import ru.pelraro.arch.scope.ScopeOwner
import ru.pelraro.logic.folders.items.MailItemsInteractor
import ru.pelraro.logic.folders.items.MailItemsInteractorImpl
import ru.pelraro.ui.fragments.InteractorAccessor
import ru.pelraro.ui.fragments.mailbox.MessageInteractor
import ru.pelraro.ui.fragments.mailbox.MessageInteractorImpl
import ru.pelraro.ui.webview.AttachInteractor
import ru.pelraro.ui.webview.AttachInteractorImpl

/**
 * Makes the interactors of a screen's presenters: they load content through the screen's
 * [accessor] (under its access handling) and live in the screen's [scopeOwner].
 */
class InteractorFactory private constructor(
        val context: Context,
        val scopeOwner: ScopeOwner,
        val accessor: InteractorAccessor
) {

    /**
     * Each call returns a new instance; nothing is cached or shared between calls.
     */
    fun attachInteractor(): AttachInteractor = AttachInteractorImpl(accessor)

    fun messageInteractor(): MessageInteractor = MessageInteractorImpl(accessor)

    /**
     * The mail-items interactor also takes the accessor's data manager.
     */
    fun mailItemsInteractor(): MailItemsInteractor = MailItemsInteractorImpl(accessor.dataManager, accessor)

    companion object {
        @JvmStatic
        fun create(context: Context, scopeOwner: ScopeOwner, accessor: InteractorAccessor): InteractorFactory {
            // Only the application context is kept, so the factory doesn't hold on to an activity
            // passed in.
            return InteractorFactory(context.applicationContext, scopeOwner, accessor)
        }
    }
}
