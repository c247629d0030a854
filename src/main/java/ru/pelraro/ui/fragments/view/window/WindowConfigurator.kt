package ru.pelraro.ui.fragments.view.window

import android.app.Activity
import ru.pelraro.ui.fragments.view.toolbar.controller.ThemeConfigToolbarConfigFactory

/** Colours a screen's status bar as its toolbar, in the theme's toolbar colour. */
object WindowConfigurator {

    @JvmStatic
    fun configure(activity: Activity) {
        activity.window.statusBarColor = ThemeConfigToolbarConfigFactory(activity).create().getBackgroundColor()
    }
}
