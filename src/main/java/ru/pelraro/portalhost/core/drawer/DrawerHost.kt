/*
 * A contract for showing a fragment as a drawer under a tag and finding it again by that tag.
 */
package ru.pelraro.portalhost.core.drawer

import androidx.fragment.app.Fragment

/**
 * Shows drawers (sheets over the app's content) by tag.
 */
interface DrawerHost {

    fun show(fragment: Fragment, tag: String)

    /** The drawer shown under [tag], null when there is none. */
    fun findFragment(tag: String): Fragment?
}
