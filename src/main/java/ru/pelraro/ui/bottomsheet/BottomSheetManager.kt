/*
 * Shows any dialog fragment in the one fragment manager it was built with, under the caller's tag.
 */
package ru.pelraro.ui.bottomsheet

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** Shows the screen's bottom sheets in its fragment manager. */
class BottomSheetManager(private val fragmentManager: FragmentManager) {

    fun show(sheet: DialogFragment, tag: String) {
        sheet.show(fragmentManager, tag)
    }
}
