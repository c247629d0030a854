package ru.pelraro.ui.fragments.view.toolbar.controller

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import ru.pelraro.ui.fragments.view.appbar.config.ToolbarConfiguration

/** Makes the controller that gives a screen's toolbar the look of its configuration. */
class ToolbarControllerFactory {

    fun create(activity: Activity, toolbar: Toolbar, configuration: ToolbarConfiguration): ToolbarController {
        return ToolbarController(activity, toolbar, configuration)
    }
}
