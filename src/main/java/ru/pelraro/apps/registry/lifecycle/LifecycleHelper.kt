/*
 * attach stores the owner and the callbacks, and watches the owner's lifecycle so that ON_DESTROY
 * triggers release. Each HostUiProvider reads the callbacks field at call time, so its calls do
 * nothing before attach or after release. Ids are kept in the order they were first asked for.
 * release walks them, unbinding and then releasing each app, and clears all state so the helper
 * can be attached again.
 */
package ru.pelraro.apps.registry.lifecycle

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import ru.pelraro.portal.app.adapter.AppCallbacks
import ru.pelraro.portal.app.adapter.HostUiProvider
import ru.pelraro.portal.app.adapter.toolbar.ToolbarOptions
import ru.pelraro.portal.app.adapter.view.ViewOptions
import ru.pelraro.ui.backdrop.BackdropView

/**
 * Joins the apps a host screen shows to the host's [AppCallbacks] for the host's lifetime. An app
 * gets its [HostUiProvider] from [hostUiProviderFor]; on [release] (at the latest when the host is
 * destroyed) every app's UI is unbound and the app released.
 */
class LifecycleHelper {

    private var callbacks: AppCallbacks? = null
    private var owner: LifecycleOwner? = null
    /**
     * A set, so asking twice for the same id still releases that app only once.
     */
    private val appIds = LinkedHashSet<String>()

    private val destroyObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            release()
        }
    }

    fun attach(owner: LifecycleOwner, callbacks: AppCallbacks) {
        this.owner = owner
        this.callbacks = callbacks
        owner.lifecycle.addObserver(destroyObserver)
    }

    /** The host's UI for the app [appId]; it reaches the host while the helper is attached. */
    fun hostUiProviderFor(appId: String): HostUiProvider {
        appIds.add(appId)
        return object : HostUiProvider {
            override fun setToolbar(toolbar: View, options: ToolbarOptions?) {
                callbacks?.bindToolbar(appId, toolbar, options)
            }

            override fun setView(view: BackdropView, options: ViewOptions?) {
                callbacks?.bindView(appId, view, options)
            }

            // Returns null when the helper is not attached.
            override fun getView(): BackdropView? = callbacks?.getAppView(appId)
        }
    }

    fun release() {
        // Does nothing when the helper is not attached, so a second release has no effect.
        val released = callbacks ?: return
        owner?.lifecycle?.removeObserver(destroyObserver)
        for (appId in appIds) {
            released.onAppUnbound(appId)
            released.onAppReleased(appId)
        }
        appIds.clear()
        callbacks = null
        owner = null
    }
}
