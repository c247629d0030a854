package ru.pelraro.portal.app.adapter

import android.os.Parcelable
import androidx.fragment.app.Fragment

/**
 * A portal app whose screen can be opened with a parameter.
 */
interface FragmentPortalApp : PortalApp {
    /** The app's screen for [parameter]; null opens it as [createFragment] does. */
    fun createFragmentFor(parameter: Parcelable?): Fragment
}
