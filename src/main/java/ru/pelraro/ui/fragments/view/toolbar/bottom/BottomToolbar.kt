package ru.pelraro.ui.fragments.view.toolbar.bottom

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.my.mail.R
import ru.pelraro.portalhost.core.host.AppHost
import ru.pelraro.ui.DrawerController
import ru.pelraro.ui.navdrawer.DrawerInteractor
import ru.pelraro.ui.portal.CoordinatorLayoutProvider
import ru.pelraro.ui.portal.DrawerOpener

/**
 * The bottom bar of the portal mail screen: it opens the folders (the navigation drawer), the
 * accounts and the new-actions drawers, and shows the unread counter of the folder on screen.
 * Back first closes an open drawer. The counter survives recreation through [saveState].
 */
class BottomToolbar(
        private val drawerInteractor: DrawerInteractor,
        private val drawerOpener: DrawerOpener
) {

    private var container: ViewGroup? = null
    private var counterView: TextView? = null
    private var counter = 0L
    private var drawerController: DrawerController? = null
    private var appHost: AppHost? = null

    fun attachContainer(container: ViewGroup) {
        this.container = container
    }

    fun setup(activity: Activity, drawerController: DrawerController, coordinatorLayoutProvider: CoordinatorLayoutProvider,
              savedInstanceState: Bundle?, appHost: AppHost) {
        counter = savedInstanceState?.getLong(KEY_COUNTER, 0L) ?: 0L
        update(activity, drawerController, appHost)
    }

    /** Builds the bar again in its container, bound to [drawerController] and [appHost]. */
    fun update(activity: Activity, drawerController: DrawerController, appHost: AppHost) {
        this.drawerController = drawerController
        this.appHost = appHost
        val parent = container ?: return
        parent.removeAllViews()
        val bar = LayoutInflater.from(activity).inflate(R.layout.portal_bottom_toolbar, parent, false)
        bar.findViewById<View>(R.id.bottom_toolbar_folders).setOnClickListener {
            this.appHost?.getBackdropController()?.collapse()
            this.drawerController?.openDrawer(true)
        }
        bar.findViewById<View>(R.id.bottom_toolbar_accounts).setOnClickListener { drawerOpener.openAccountDrawer() }
        bar.findViewById<View>(R.id.bottom_toolbar_actions).setOnClickListener { drawerOpener.openActionsDrawer() }
        counterView = bar.findViewById(R.id.bottom_toolbar_counter)
        parent.addView(bar)
        showCounter()
    }

    fun updateCounter(counter: Long) {
        this.counter = counter
        showCounter()
    }

    fun onResume() {
        showCounter()
    }

    /** True when back closed an open drawer. */
    fun onBackPressed(): Boolean {
        if (drawerInteractor.isDrawerOpen()) {
            drawerInteractor.hideDrawer()
            return true
        }
        return false
    }

    fun saveState(outState: Bundle) {
        outState.putLong(KEY_COUNTER, counter)
    }

    fun onDestroy() {
        container?.removeAllViews()
        container = null
        counterView = null
        drawerController = null
        appHost = null
    }

    private fun showCounter() {
        val view = counterView ?: return
        view.text = if (counter > 0) counter.toString() else ""
        view.visibility = if (counter > 0) View.VISIBLE else View.GONE
    }

    companion object {
        private const val KEY_COUNTER = "bottom_toolbar_counter"
    }
}
