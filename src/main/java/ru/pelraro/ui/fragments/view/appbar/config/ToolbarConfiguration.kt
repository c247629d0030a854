package ru.pelraro.ui.fragments.view.appbar.config

/** How a screen's toolbar looks: its background and text colours. */
interface ToolbarConfiguration {
    fun getBackgroundColor(): Int

    fun getTextColor(): Int
}
