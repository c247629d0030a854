/*
 * Reads the configuration on each updateToolbar call, so a configuration that changes its colours
 * shows the new ones on the next call.
 */
package ru.pelraro.ui.fragments.view.appbar.manager

import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AppCompatActivity
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.fragments.view.appbar.config.ToolbarConfiguration

/**
 * Styles a screen's toolbar after its [ToolbarConfiguration]: its own [toolbar] when it has one,
 * else the action bar of the activity it is attached to.
 */
class ToolbarManager(val configuration: ToolbarConfiguration, private val toolbar: CustomToolbar?) {

    private var activity: AppCompatActivity? = null

    fun attach(activity: AppCompatActivity) {
        this.activity = activity
    }

    fun updateToolbar() {
        val background = configuration.getBackgroundColor()
        if (toolbar != null) {
            toolbar.setBackgroundColor(background)
            toolbar.setTitleTextColor(configuration.getTextColor())
        } else {
            // Before attach, the activity is null and this does nothing. The action bar gets only
            // the background colour, not the text colour.
            activity?.supportActionBar?.setBackgroundDrawable(ColorDrawable(background))
        }
    }
}
