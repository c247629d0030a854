/*
 * Lets a screen hand out the bottom sheet manager that shows its sheets.
 */
package ru.pelraro.ui.bottomsheet

/** A screen that shows bottom sheets through its [BottomSheetManager]. */
interface BottomSheetManagerProvider {
    fun getBottomSheetManager(): BottomSheetManager
}
