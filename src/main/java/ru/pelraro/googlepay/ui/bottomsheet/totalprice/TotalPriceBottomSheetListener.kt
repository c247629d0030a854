package ru.pelraro.googlepay.ui.bottomsheet.totalprice

/**
 * Hears the answer given in the Google Pay total price sheet.
 */
interface TotalPriceBottomSheetListener
