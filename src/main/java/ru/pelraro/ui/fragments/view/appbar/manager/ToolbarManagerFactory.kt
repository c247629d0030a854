/*
 * Creates toolbar managers. createCustomManager reuses createManager and then attaches the
 * manager. createManager leaves attaching to the caller, and the action bar case needs that before
 * updateToolbar does anything.
 */
package ru.pelraro.ui.fragments.view.appbar.manager

import androidx.appcompat.app.AppCompatActivity
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.fragments.view.appbar.config.ToolbarConfiguration

class ToolbarManagerFactory {

    /** A manager of [toolbar], or of the activity's action bar when null; attach it to the activity to use it. */
    fun createManager(activity: AppCompatActivity, configuration: ToolbarConfiguration, toolbar: CustomToolbar?): ToolbarManager {
        return ToolbarManager(configuration, toolbar)
    }

    /** A manager of the screen's own [toolbar], already attached to the activity. */
    fun createCustomManager(activity: AppCompatActivity, configuration: ToolbarConfiguration, toolbar: CustomToolbar): ToolbarManager {
        // also attaches the manager and still returns the same manager.
        return createManager(activity, configuration, toolbar).also { it.attach(activity) }
    }
}
