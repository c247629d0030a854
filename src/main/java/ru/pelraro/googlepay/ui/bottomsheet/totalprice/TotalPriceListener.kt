/*
 * A single callback, with no arguments, for when the sheet hides.
 */
package ru.pelraro.googlepay.ui.bottomsheet.totalprice

/**
 * Hears that the total price sheet was closed.
 */
interface TotalPriceListener {
    fun onBottomSheetHidden()
}
