/*
 * Pull action that calls the host's triggerAction when canTrigger holds. Its remove has no effect.
 */
package ru.pelraro.ui.fragments.mailbox.pullactions

class TriggerAction(override val priority: Int, private val host: TriggerActionHost) : PullAction {

    override fun canApply(): Boolean = host.canTrigger()

    override fun apply() {
        host.triggerAction()
    }

    override fun remove() {
    }

    interface TriggerActionHost {
        fun triggerAction()
        fun canTrigger(): Boolean
    }
}
