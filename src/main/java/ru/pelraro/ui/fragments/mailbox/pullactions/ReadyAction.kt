/*
 * Pull action that runs the host's performAction when the host reports isReady. Its remove has no
 * effect.
 */
package ru.pelraro.ui.fragments.mailbox.pullactions

class ReadyAction(override val priority: Int, private val host: ReadyActionHost) : PullAction {

    override fun canApply(): Boolean = host.isReady()

    override fun apply() {
        host.performAction()
    }

    override fun remove() {
    }

    interface ReadyActionHost {
        fun isReady(): Boolean
        fun performAction()
    }
}
