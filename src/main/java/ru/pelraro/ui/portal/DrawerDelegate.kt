package ru.pelraro.ui.portal

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ru.pelraro.portalhost.core.drawer.DrawerHost
import ru.pelraro.ui.navdrawer.DrawerInteractor

/**
 * The drawers of the portal mail screen (accounts, folders, new actions) as the host shows them
 * by tag: whether one is open, and hiding it.
 */
class DrawerDelegate(private val drawerHost: DrawerHost) : DrawerInteractor {

    override fun isDrawerOpen(): Boolean {
        return DRAWER_TAGS.any { drawerHost.findFragment(it)?.isAdded == true }
    }

    override fun hideDrawer() {
        for (tag in DRAWER_TAGS) {
            val drawer = drawerHost.findFragment(tag)
            if (drawer == null || !drawer.isAdded) {
                continue
            }
            if (drawer is DialogFragment) {
                drawer.dismissAllowingStateLoss()
            } else {
                drawer.parentFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
    }

    companion object {
        private val DRAWER_TAGS = listOf("account_drawer", "folders_drawer", "actions_drawer")
    }
}
