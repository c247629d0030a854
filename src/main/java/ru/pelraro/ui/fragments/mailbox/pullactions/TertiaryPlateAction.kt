/*
 * Wraps the tertiary plate controller as a pull action. It applies when the controller can show,
 * showing it in the host's plate container, and removing hides it.
 */
package ru.pelraro.ui.fragments.mailbox.pullactions

import ru.pelraro.ui.fragments.mailbox.plates.PlateController

class TertiaryPlateAction(override val priority: Int, private val host: TertiaryPlateActionHost) : PullAction {

    override fun canApply(): Boolean = host.tertiaryPlateController.canShow()

    override fun apply() {
        host.tertiaryPlateController.show(host.getPlateContainer())
    }

    override fun remove() {
        host.tertiaryPlateController.hide()
    }

    interface TertiaryPlateActionHost: ActionHost {
        val tertiaryPlateController: PlateController
    }
}
