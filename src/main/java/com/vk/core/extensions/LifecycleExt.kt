/*
 * Attaches a one-shot observer that runs an action when a lifecycle owner is destroyed.
 */
package com.vk.core.extensions

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Runs [action] once, when this owner (an activity or fragment) is destroyed. */
fun LifecycleOwner.doOnDestroy(action: () -> Unit) {
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            // The observer removes itself before action runs, so it fires only once and the
            // lifecycle does not keep it afterwards.
            owner.lifecycle.removeObserver(this)
            action()
        }
    })
}
