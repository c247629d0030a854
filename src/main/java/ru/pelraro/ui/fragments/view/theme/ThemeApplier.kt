package ru.pelraro.ui.fragments.view.theme

import android.app.Activity
import ru.pelraro.ui.fragments.view.toolbar.controller.ThemeConfigToolbarConfigFactory

/** Gives a screen's window the colours of the theme's toolbar. */
object ThemeApplier {

    /** The status bar takes the toolbar's background colour. */
    @JvmStatic
    fun apply(activity: Activity) {
        activity.window.statusBarColor = ThemeConfigToolbarConfigFactory(activity).create().getBackgroundColor()
    }
}
