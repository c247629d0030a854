/*
 * Four calls: one for each dialog button, plus onCancelled.
 */
package ru.pelraro.utils.safeutils

/**
 * The user's answer to a SafeUtilsHandler's dialog.
 */
interface SafeUtilsListener {
    fun onPositiveClick()
    fun onNegativeClick()
    fun onNeutralClick()
    fun onCancelled()
}
