/*
 * Host side of the portal apps: every call names its app by appId, so one host can serve many
 * apps. HostUiProvider offers the same toolbar and view calls to a single app, without an id.
 */
package ru.pelraro.portal.app.adapter

import android.view.View
import ru.pelraro.portal.app.adapter.toolbar.ToolbarOptions
import ru.pelraro.portal.app.adapter.view.ViewOptions
import ru.pelraro.ui.backdrop.BackdropView

/**
 * What a host does for the portal apps it shows: it puts their toolbar and backdrop view in place
 * and hears when an app's UI is unbound and when the app is released.
 */
interface AppCallbacks {
    fun onAppReleased(appId: String)

    fun onAppUnbound(appId: String)

    fun bindToolbar(appId: String, toolbar: View, params: ToolbarOptions?)

    fun bindView(appId: String, view: BackdropView, params: ViewOptions?)

    /** The backdrop view the host keeps for [appId], null when it has none. */
    fun getAppView(appId: String): BackdropView?
}
