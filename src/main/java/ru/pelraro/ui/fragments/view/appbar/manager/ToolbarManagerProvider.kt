package ru.pelraro.ui.fragments.view.appbar.manager

import ru.pelraro.ui.fragments.view.appbar.config.ToolbarConfiguration

/** A screen that styles its toolbar through a [ToolbarManager]. */
interface ToolbarManagerProvider {
    fun getToolbarManager(): ToolbarManager?

    fun getToolbarConfiguration(): ToolbarConfiguration
}
