/*
 * Opens the folders drawer through the portal host, once only, and closes drawers through the
 * drawer delegate instead.
 */
package ru.pelraro.ui.portal

import ru.pelraro.portalhost.core.drawer.DrawerHost
import ru.pelraro.ui.DrawerController
import ru.pelraro.ui.fragments.mailbox.FoldersDrawerFragment

/**
 * The navigation drawer of the portal mail screen is its folders drawer: opening shows it through
 * the host (unless it is open already), closing hides whichever drawer is open.
 */
class NavDrawerResolver(private val drawer: DrawerDelegate, private val drawerHost: DrawerHost) : DrawerController {

    override fun openDrawer(withAnimation: Boolean) {
        // withAnimation is not used; an added fragment under the tag means the drawer is up, so no
        // second one is stacked.
        if (drawerHost.findFragment(FOLDERS_DRAWER_TAG)?.isAdded == true) {
            return
        }
        drawerHost.show(FoldersDrawerFragment(), FOLDERS_DRAWER_TAG)
    }

    override fun closeDrawer() {
        drawer.hideDrawer()
    }

    companion object {
        private const val FOLDERS_DRAWER_TAG = "folders_drawer"
    }
}
