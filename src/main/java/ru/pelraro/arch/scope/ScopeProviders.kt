package ru.pelraro.arch.scope

import androidx.fragment.app.Fragment

/**
 * The scopes that a screen's work is bound to.
 */
object ScopeProviders {

    /** The scope of [fragment]: it lives until the fragment is destroyed. */
    @JvmStatic
    fun from(fragment: Fragment): ScopeOwner = ScopeOwner.from(fragment)
}
