package ru.pelraro.ui.fragments.view.toolbar.base

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.MenuRes
import androidx.appcompat.widget.Toolbar
import com.my.mail.R
import ru.pelraro.ui.fragments.view.toolbar.controller.ThemeConfigToolbarConfigFactory
import ru.pelraro.ui.fragments.view.toolbar.controller.ToolbarControllerFactory

/**
 * Gives a settings screen's own toolbar the theme's look (its colours and the shadow under it) and
 * says which "up" icon and menu it shows.
 */
class ToolbarConfigurator {

    class Appearance(val navigationIcon: Drawable, @MenuRes val menuRes: Int)

    class Configuration(val appearance: Appearance)

    fun configure(activity: Activity, toolbar: Toolbar, actionBarShadow: View?): Configuration {
        val configuration = ThemeConfigToolbarConfigFactory(activity).create()
        val controller = ToolbarControllerFactory().create(activity, toolbar, configuration)
        actionBarShadow?.visibility = View.VISIBLE
        return Configuration(Appearance(controller.style().navigationIcon(), R.menu.folders_settings))
    }
}
