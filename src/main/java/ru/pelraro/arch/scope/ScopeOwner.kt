/*
 * Wraps a LifecycleOwner behind a private constructor; from is the only way to make one.
 */
package ru.pelraro.arch.scope

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * The scope that work (interactors, presenters) is bound to: it lives as long as its lifecycle
 * owner is not destroyed.
 */
class ScopeOwner private constructor(private val lifecycleOwner: LifecycleOwner) {

    /**
     * Reads the lifecycle state on each access, so it turns false once the owner reaches
     * DESTROYED.
     */
    val isAlive: Boolean
        get() = lifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED

    companion object {
        @JvmStatic
        fun from(owner: LifecycleOwner): ScopeOwner = ScopeOwner(owner)
    }
}
