/*
 * Lets a screen expose its toolbar manager; the default configuration getter goes through it.
 */
package ru.pelraro.ui.fragments.view.appbar.manager

import ru.pelraro.ui.fragments.view.appbar.config.ToolbarConfiguration

/** A screen that styles its toolbar through a [ToolbarManager]. */
interface ToolbarManagerProvider {
    /**
     * Must not be null while getToolbarConfiguration keeps its default, which then throws a
     * NullPointerException.
     */
    fun getToolbarManager(): ToolbarManager?

    /** The configuration that the screen's toolbar manager styles the toolbar with. */
    fun getToolbarConfiguration(): ToolbarConfiguration = getToolbarManager()!!.configuration
}
