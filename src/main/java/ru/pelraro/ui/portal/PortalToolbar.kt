package ru.pelraro.ui.portal

import androidx.appcompat.app.ActionBar
import ru.pelraro.portal.app.adapter.toolbar.ToolbarOptions
import ru.pelraro.ui.fragments.view.appbar.config.ToolbarConfiguration
import ru.pelraro.ui.fragments.view.appbar.manager.ToolbarManager

/**
 * The mail app's toolbar as it is given to the portal host: its action bar, how it looks, the
 * manager that styles it and whether it offers search.
 */
class PortalToolbar(
        val actionBar: ActionBar,
        val configuration: ToolbarConfiguration,
        val toolbarManager: ToolbarManager,
        val isSearchEnabled: Boolean
) : ToolbarOptions
