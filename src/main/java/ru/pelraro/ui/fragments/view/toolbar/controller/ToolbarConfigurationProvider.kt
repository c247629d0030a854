package ru.pelraro.ui.fragments.view.toolbar.controller

import ru.pelraro.ui.fragments.view.appbar.config.ToolbarConfiguration

/** A screen that says how its toolbar looks. */
interface ToolbarConfigurationProvider {
    fun getToolbarConfiguration(): ToolbarConfiguration
}
