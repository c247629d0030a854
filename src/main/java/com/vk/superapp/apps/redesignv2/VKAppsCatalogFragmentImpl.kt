/*
 * Lists what a catalog presenter may ask of its fragment: navigating to a section, to all
 * categories or to the search, and getting the live activity.
 */
package com.vk.superapp.apps.redesignv2

import androidx.fragment.app.FragmentActivity

/** A catalog screen's fragment: where it opens a section, all categories and the search. */
interface VKAppsCatalogFragmentImpl {
    /** The activity while the fragment is in one that is not finishing. */
    val lifecycleActivity: FragmentActivity?

    fun openSection(sectionId: String, title: String?)

    fun openAllCategories()

    fun openSearch()
}
