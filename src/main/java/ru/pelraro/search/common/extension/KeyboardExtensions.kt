/*
 * Both functions reach the input method service through the view's context. They do nothing when
 * the fragment has no view or nothing in it has focus.
 */
package ru.pelraro.search.common.extension

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

/**
 * Hides the soft keyboard from the window of the fragment's view.
 */
fun Fragment.hideSoftKeyboard() {
    val view = view ?: return
    // The flag 0 asks for no special hiding behaviour.
    inputMethodManager(view)?.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Shows the soft keyboard for the view that has focus in the fragment's view.
 */
fun Fragment.showSoftKeyboard() {
    val focused = view?.findFocus() ?: return
    inputMethodManager(focused)?.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Null when the service is not available.
 */
private fun inputMethodManager(view: View): InputMethodManager? =
    view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
