/*
 * Subclasses implement the three named methods, and the three click overrides forward to them;
 * onCancelled stays abstract from SafeUtilsListener, so subclasses must implement it too.
 */
package ru.pelraro.utils.safeutils

/**
 * A [SafeUtilsListener] named after what the user chose in the web view error dialog: the
 * positive button confirms (updating the web view), the neutral one retries (in a browser), the
 * negative one dismisses the dialog; cancelling stays [onCancelled].
 */
abstract class SafeUtilsCallback : SafeUtilsListener {

    abstract fun onConfirm()

    abstract fun onRetry()

    abstract fun onDismiss()

    override fun onPositiveClick() = onConfirm()

    override fun onNeutralClick() = onRetry()

    override fun onNegativeClick() = onDismiss()
}
