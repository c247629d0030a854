package ru.pelraro.ui.fragments.view.toolbar.controller

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import ru.pelraro.ui.fragments.view.appbar.config.ToolbarConfiguration

/**
 * Colours a toolbar as its configuration says: its background and title. [style] gives the icons
 * that go with it.
 */
class ToolbarController(
    private val activity: Activity,
    toolbar: Toolbar,
    private val configuration: ToolbarConfiguration
) {

    init {
        toolbar.setBackgroundColor(configuration.getBackgroundColor())
        toolbar.setTitleTextColor(configuration.getTextColor())
    }

    fun style(): ToolbarStyle = ToolbarStyle(activity, configuration)
}
