/*
 * Wraps the footer plate controller as a pull action. It can apply when the controller can show,
 * applying shows it in the host's plate container, and removing hides it.
 */
package ru.pelraro.ui.fragments.mailbox.pullactions

import ru.pelraro.ui.fragments.mailbox.plates.PlateController

class FooterPlateAction(override val priority: Int, private val host: FooterPlateActionHost) : PullAction {

    override fun canApply(): Boolean = host.footerPlateController.canShow()

    override fun apply() {
        host.footerPlateController.show(host.getPlateContainer())
    }

    override fun remove() {
        host.footerPlateController.hide()
    }

    interface FooterPlateActionHost: ActionHost {
        val footerPlateController: PlateController
    }
}
