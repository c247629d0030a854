/*
 * Callbacks keyed by app id. In PortalAppHost, shown and hidden follow the app fragment's view
 * being created and destroyed.
 */
package ru.pelraro.portalhost.core.lifecycle.listener

import androidx.fragment.app.Fragment

/**
 * Told by the portal host when one of its apps is selected, and when the fragment of an app is
 * shown, hidden and destroyed.
 */
interface AppLifecycleListener {

    fun onAppSelected(appId: String)

    fun onFragmentShown(appId: String, appFragment: Fragment)

    fun onFragmentHidden(appId: String, appFragment: Fragment)

    fun onFragmentDestroyed(appId: String, appFragment: Fragment)
}
