/*
 * App callbacks for a single hosted app. Only toolbar binding does work, by forwarding the toolbar
 * to the injector. Release, unbind and view binding do nothing, and no app view is returned.
 */
package ru.pelraro.portal.kit.single

import android.view.View

import ru.pelraro.portal.app.adapter.AppCallbacks
import ru.pelraro.portal.app.adapter.toolbar.ToolbarOptions
import ru.pelraro.portal.app.adapter.view.ViewOptions
import ru.pelraro.ui.backdrop.BackdropView

class SingleAppCallbacks(private val toolbarInjector: ToolbarInjector) : AppCallbacks {

    interface ToolbarInjector {
        fun attachToolbar(toolbar: View)
    }

    override fun onAppReleased(appId: String) {
    }

    override fun onAppUnbound(appId: String) {
    }

    override fun bindToolbar(appId: String, toolbar: View, params: ToolbarOptions?) {
        // The app id and params are ignored.
        toolbarInjector.attachToolbar(toolbar)
    }

    override fun bindView(appId: String, view: BackdropView, params: ViewOptions?) {
    }

    override fun getAppView(appId: String): BackdropView? {
        return null
    }

}
