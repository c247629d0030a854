/*
 * Adapts the host's plate controller to a pull action. When canShow allows, apply shows it in the
 * host's plate container, and remove hides it.
 */
package ru.pelraro.ui.fragments.mailbox.pullactions

import ru.pelraro.ui.fragments.mailbox.plates.PlateController

class PlateAction(override val priority: Int, private val host: PlateActionHost) : PullAction {

    override fun canApply(): Boolean = host.plateController.canShow()

    override fun apply() {
        host.plateController.show(host.getPlateContainer())
    }

    override fun remove() {
        host.plateController.hide()
    }

    interface PlateActionHost: ActionHost {
        val plateController: PlateController
    }
}
