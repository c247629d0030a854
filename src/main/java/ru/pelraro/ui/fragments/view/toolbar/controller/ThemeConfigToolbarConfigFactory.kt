package ru.pelraro.ui.fragments.view.toolbar.controller

import android.content.Context
import ru.pelraro.ui.fragments.view.appbar.config.DefaultToolbarConfiguration
import ru.pelraro.ui.fragments.view.appbar.config.ToolbarConfiguration

/** Makes the toolbar configuration of the context's theme. */
class ThemeConfigToolbarConfigFactory(private val context: Context) {

    fun create(): ToolbarConfiguration = DefaultToolbarConfiguration(context)
}
