/*
 * Toggles the back button and the icon together. hideAddAccount sets both to GONE, which frees
 * their space, and showAddAccount makes them visible again. A null view is skipped, so a layout
 * that lacks either one still works.
 */
package ru.pelraro.ui.auth.universal

import android.view.View
import ru.pelraro.utils.KeyboardDetector

/**
 * The back button and the icon of the universal login make way while the keyboard is open and
 * come back when it closes.
 */
class ScreenState(private val backButton: View?, private val icon: View?) : KeyboardDetector.KeyboardListener {
    override fun showAddAccount() {
        backButton?.visibility = View.VISIBLE
        icon?.visibility = View.VISIBLE
    }

    override fun hideAddAccount() {
        backButton?.visibility = View.GONE
        icon?.visibility = View.GONE
    }
}
