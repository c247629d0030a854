/*
 * Keeps per-app state (toolbars and disabled menus) keyed by app id, and applies it to the one
 * selected app. A fragment counts as an app's only when it sits directly in the app container; its
 * tag is then taken as the app id. Listeners are called over a copy of the list, so a listener may
 * add or remove listeners while it is being told. The toolbar container may arrive after toolbars
 * are set or an app is selected; attaching it then shows the selected app's toolbar.
 */
package ru.pelraro.portal.kit.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ru.pelraro.portal.app.adapter.toolbar.ToolbarOptions
import ru.pelraro.portalhost.core.backdrop.BackdropController
import ru.pelraro.portalhost.core.drawer.DrawerHost
import ru.pelraro.portalhost.core.host.AppHost
import ru.pelraro.portalhost.core.lifecycle.listener.AppLifecycleListener

/**
 * The host of [PortalKitActivity]: one app is selected at a time; its fragment lives in the app
 * container under the app id as tag, and its toolbar is shown in the toolbar container. The
 * fragment manager's callbacks tell the listeners when an app fragment's view is made (shown),
 * dropped (hidden) and when the fragment is destroyed.
 */
internal class PortalAppHost(
        private val drawerHost: DrawerHost,
        @IdRes private val appContainerId: Int,
        private val onMenuChanged: () -> Unit
) : AppHost {

    /**
     * Kept in the order they were added, with no duplicates (addAppLifecycleListener checks for
     * them).
     */
    private val listeners = ArrayList<AppLifecycleListener>()
    /**
     * One toolbar per app; a later setToolbar for the same id replaces the earlier one.
     */
    private val toolbars = HashMap<String, View>()
    /**
     * The apps whose menu is off; an app that is not in this set has its menu on.
     */
    private val disabledMenus = HashSet<String>()
    private var toolbarContainer: ViewGroup? = null

    /**
     * Null until selectApp runs, and only selectApp sets it.
     */
    var selectedAppId: String? = null
        private set

    /**
     * PortalKitActivity registers these callbacks with its fragment manager. Each callback reports
     * only app fragments (see appIdOf).
     */
    val fragmentCallbacks: FragmentManager.FragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            appIdOf(f)?.let { appId -> listeners.toList().forEach { it.onFragmentShown(appId, f) } }
        }

        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
            appIdOf(f)?.let { appId -> listeners.toList().forEach { it.onFragmentHidden(appId, f) } }
        }

        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            appIdOf(f)?.let { appId -> listeners.toList().forEach { it.onFragmentDestroyed(appId, f) } }
        }
    }

    private fun appIdOf(fragment: Fragment): String? {
        // A fragment added to the app container carries that container's id. Example: the main app
        // fragment, added with its app id as tag, gives that id. A mail view added there with no
        // tag gives null and is not reported.
        return if (fragment.id == appContainerId) fragment.tag else null
    }

    fun attachToolbarContainer(container: ViewGroup) {
        toolbarContainer = container
        // Shows a toolbar that was set before the container existed.
        showSelectedToolbar()
    }

    /** Makes [appId] the selected app: its toolbar is shown and the listeners are told. */
    fun selectApp(appId: String) {
        // Set first, because showSelectedToolbar reads it.
        selectedAppId = appId
        showSelectedToolbar()
        // Lets the screen check the menu again, since the new app's menu may be disabled.
        onMenuChanged()
        listeners.toList().forEach { it.onAppSelected(appId) }
    }

    /**
     * Null is never in the set, so when no app is selected the menu counts as on.
     */
    fun isMenuEnabled(appId: String?): Boolean = appId !in disabledMenus

    override fun setToolbar(appId: String, toolbar: View, options: ToolbarOptions?) {
        toolbars[appId] = toolbar
        // A toolbar for an app that is not selected is only stored; it shows once that app is
        // selected.
        if (appId == selectedAppId) {
            showSelectedToolbar()
        }
    }

    private fun showSelectedToolbar() {
        val container = toolbarContainer ?: return
        // The container is emptied first, so a selected app without a toolbar leaves it empty
        // instead of showing the previous app's toolbar.
        container.removeAllViews()
        val toolbar = toolbars[selectedAppId] ?: return
        (toolbar.parent as? ViewGroup)?.removeView(toolbar)
        // addView throws for a view that still has a parent, so the toolbar is first taken out of
        // any other parent.
        container.addView(toolbar)
    }

    override fun getDrawerHost(): DrawerHost = drawerHost

    /** Always null: this host has no backdrop of apps; its only app fills the screen. */
    override fun getBackdropController(): BackdropController? = null

    override fun addAppLifecycleListener(listener: AppLifecycleListener) {
        // Adding the same listener twice keeps one entry, so it is told only once.
        if (listener !in listeners) {
            listeners.add(listener)
        }
    }

    override fun removeAppLifecycleListener(listener: AppLifecycleListener) {
        // A listener that is not in the list is ignored. A listener removed while a notification
        // is under way still gets that notification, because the copy was made before the call.
        listeners.remove(listener)
    }

    override fun setMenuEnabled(appId: String, enabled: Boolean) {
        // HashSet add and remove report whether the set changed. Example: disabling the selected
        // app's menu twice calls onMenuChanged once, and changes for other apps never call it.
        val changed = if (enabled) disabledMenus.remove(appId) else disabledMenus.add(appId)
        if (changed && appId == selectedAppId) {
            onMenuChanged()
        }
    }
}
