package ru.pelraro.logic.event

import ru.pelraro.data.entities.ThreadModel
import ru.pelraro.ui.fragments.mailbox.MailboxDataSource

/**
 * Loads the representation of a thread (its messages and its own state) for the screen that
 * shows it; what the load brings reaches the screen through [Listener], delivered by the
 * [RepresentationEventChannel] the screen subscribed to.
 */
class LoadRepresentationEvent {

    /** The screen that shows a thread's representation. */
    interface Listener {

        /** The thread's messages changed: the list loads them again. */
        fun onRefresh()

        /** The thread has [count] messages left; with none the screen closes. */
        fun onFinishRequested(count: Int)

        /** The thread itself changed (flags, counters). */
        fun updateThread(updatedThread: ThreadModel)

        /** Where the representation is loaded from. */
        fun createDataSource(): MailboxDataSource

        /** The thread's selection is dropped (its messages were acted on). */
        fun clearSelection()
    }
}
