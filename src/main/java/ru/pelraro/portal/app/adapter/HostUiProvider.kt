/*
 * Single-app view of the host: the same toolbar and view calls as AppCallbacks, with the app id
 * left implicit.
 */
package ru.pelraro.portal.app.adapter

import android.view.View
import ru.pelraro.portal.app.adapter.toolbar.ToolbarOptions
import ru.pelraro.portal.app.adapter.view.ViewOptions
import ru.pelraro.ui.backdrop.BackdropView

/**
 * The host's UI as one app sees it: the app puts its toolbar and its backdrop view there.
 */
interface HostUiProvider {
    fun setToolbar(toolbar: View, options: ToolbarOptions?)

    fun setView(view: BackdropView, options: ViewOptions?)

    /** The backdrop view the host keeps for the app, null when it has none. */
    fun getView(): BackdropView?
}
