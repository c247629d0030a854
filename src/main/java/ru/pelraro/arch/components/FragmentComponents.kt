/*
 * Gives Java callers one static entry point, of, which hands the fragment to fragmentComponentOf
 * and returns its result as is.
 */
package ru.pelraro.arch.components

import androidx.fragment.app.Fragment
import ru.pelraro.viewmodel.FragmentComponent
import ru.pelraro.viewmodel.fragmentComponentOf

/**
 * The view model store and lifecycle of a fragment, as the components of its screen use them.
 */
object FragmentComponents {

    @JvmStatic
    fun of(fragment: Fragment): FragmentComponent = fragmentComponentOf(fragment)
}
