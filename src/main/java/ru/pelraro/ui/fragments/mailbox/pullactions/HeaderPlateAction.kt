/*
 * Adapts the header plate controller to a pull action. It applies when canShow holds, shows the
 * plate in the host's plate container, and hides it on remove.
 */
package ru.pelraro.ui.fragments.mailbox.pullactions

import ru.pelraro.ui.fragments.mailbox.plates.PlateController

class HeaderPlateAction(override val priority: Int, private val host: HeaderPlateActionHost) : PullAction {

    override fun canApply(): Boolean = host.headerPlateController.canShow()

    override fun apply() {
        host.headerPlateController.show(host.getPlateContainer())
    }

    override fun remove() {
        host.headerPlateController.hide()
    }

    interface HeaderPlateActionHost: ActionHost {
        val headerPlateController: PlateController
    }
}
