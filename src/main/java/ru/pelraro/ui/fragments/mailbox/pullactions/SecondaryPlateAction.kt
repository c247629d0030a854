/*
 * Wraps the secondary plate controller as a pull action. It applies when the controller can show,
 * showing it in the host's plate container, and removing hides it.
 */
package ru.pelraro.ui.fragments.mailbox.pullactions

import ru.pelraro.ui.fragments.mailbox.plates.PlateController

class SecondaryPlateAction(override val priority: Int, private val host: SecondaryPlateActionHost) : PullAction {

    override fun canApply(): Boolean = host.secondaryPlateController.canShow()

    override fun apply() {
        host.secondaryPlateController.show(host.getPlateContainer())
    }

    override fun remove() {
        host.secondaryPlateController.hide()
    }

    interface SecondaryPlateActionHost: ActionHost {
        val secondaryPlateController: PlateController
    }
}
