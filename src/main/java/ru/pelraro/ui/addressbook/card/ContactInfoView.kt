/*
 * ContactActionsBar calls it on a button tap; MoreOptionsDialog casts its target fragment to it.
 */
package ru.pelraro.ui.addressbook.card

import ru.pelraro.ui.addressbook.model.Action

/** Told of an action picked on a contact card (on its actions bar or in its more-options dialog). */
interface ContactInfoView {
    fun onActionClicked(action: Action)
}
