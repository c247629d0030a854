package com.vk.superapp.apps.redesignv2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** The base of the catalog's fragments. */
abstract class BaseCatalogStyledFragment : Fragment() {

    /** The activity while the fragment is in one that is not finishing. */
    open val lifecycleActivity: FragmentActivity?
        get() = activity?.takeUnless { it.isFinishing }
}
