package ru.pelraro.ui.fragments.view.toolbar.configurator

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import ru.pelraro.ui.fragments.view.toolbar.controller.ThemeConfigToolbarConfigFactory

/** Gives a screen's toolbar the theme's toolbar colour and the screen's title. */
class ToolbarConfigurator {

    fun configure(activity: Activity, toolbar: Toolbar) {
        toolbar.setBackgroundColor(ThemeConfigToolbarConfigFactory(activity).create().getBackgroundColor())
        toolbar.title = activity.title
    }
}
