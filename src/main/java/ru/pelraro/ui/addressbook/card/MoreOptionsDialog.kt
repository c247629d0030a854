/*
 * Reads its actions back from the arguments in onCreateDialog and maps a tapped row's index to the
 * action at the same index.
 */
package ru.pelraro.ui.addressbook.card

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.pelraro.ui.addressbook.model.Action
import java.util.ArrayList

/**
 * The contact card's list of further actions; the picked one goes to the target fragment (a
 * [ContactInfoView]). The actions are kept in the arguments, so a recreated dialog shows them again.
 */
class MoreOptionsDialog : DialogFragment() {

    /**
     * Must be called before the dialog is shown; it replaces any arguments and copies the list
     * into an ArrayList, which is Serializable.
     */
    fun setActions(actions: List<Action>) {
        arguments = Bundle().apply { putSerializable(ACTIONS_KEY, ArrayList(actions)) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun getActions(): List<Action> = requireArguments().getSerializable(ACTIONS_KEY) as List<Action>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val actions = getActions()
        // The cast throws when no target fragment was set or when it does not implement
        // ContactInfoView.
        return AlertDialog.Builder(requireActivity())
                .setItems(actions.map { getString(it.title) }.toTypedArray()) { _, which ->
                    (targetFragment as ContactInfoView).onActionClicked(actions[which])
                }
                .create()
    }

    private companion object {
        const val ACTIONS_KEY = "actions"
    }
}
