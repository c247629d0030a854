/*
 * Pull action over a plate switch. It applies when the switch can show, then calls show or hide on
 * the switch directly; the host supplies no container.
 */
package ru.pelraro.ui.fragments.mailbox.pullactions

import ru.pelraro.ui.fragments.mailbox.plates.taxi.PlateSwitch

class SwitchPlateAction(override val priority: Int, private val host: SwitchPlateActionHost) : PullAction {

    override fun canApply(): Boolean = host.plateSwitch.canShow()

    override fun apply() {
        host.plateSwitch.show()
    }

    override fun remove() {
        host.plateSwitch.hide()
    }

    interface SwitchPlateActionHost {
        val plateSwitch: PlateSwitch
    }
}
