/*
 * Takes the fragment manager as a function, so each call reads the activity's current manager
 * rather than one fixed at construction. A drawer is found again by the tag it was shown under.
 */
package ru.pelraro.portal.kit.activity

import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ru.pelraro.portalhost.core.drawer.DrawerHost

/**
 * Shows drawers through the activity's fragment manager: a dialog fragment (a sheet) as a dialog,
 * any other fragment in the drawer container, over the app, until back is pressed.
 */
internal class FragmentDrawerHost(
        private val fragmentManager: () -> FragmentManager,
        @IdRes private val containerId: Int
) : DrawerHost {

    override fun show(fragment: Fragment, tag: String) {
        if (fragment is DialogFragment) {
            // DialogFragment.show commits its own transaction, which adds the fragment under the
            // tag.
            fragment.show(fragmentManager(), tag)
        } else {
            // replace takes out whatever sits in the container. addToBackStack lets Back undo the
            // change and bring the previous fragment back.
            fragmentManager().beginTransaction()
                    .replace(containerId, fragment, tag)
                    .addToBackStack(tag)
                    .commit()
        }
    }

    override fun findFragment(tag: String): Fragment? {
        // Finds both kinds of drawer, since both are added under the tag.
        return fragmentManager().findFragmentByTag(tag)
    }
}
