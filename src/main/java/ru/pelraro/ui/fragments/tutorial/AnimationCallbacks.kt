/*
 * Turns an animator's listener events into up to three lambdas, each doing nothing when left out.
 * A flag kept per listener tells an end that comes on its own from the end that follows a cancel.
 */
package ru.pelraro.ui.fragments.tutorial

import android.animation.Animator

/**
 * Listens to the animator with plain callbacks: [onStart] when it starts, [onCancel] when it is
 * cancelled and [onFinish] when it ends on its own. A cancelled animation does not reach
 * [onFinish] (Android still ends it after the cancel).
 */
fun Animator.setAnimationCallbacks(
    onFinish: () -> Unit = {},
    onStart: () -> Unit = {},
    onCancel: () -> Unit = {}
) {
    addListener(object : Animator.AnimatorListener {
        private var cancelled = false

        override fun onAnimationStart(animation: Animator) {
            // Cleared on every start, so an animator that was cancelled once still reports its
            // finish when it is run again.
            cancelled = false
            onStart()
        }

        override fun onAnimationEnd(animation: Animator) {
            if (!cancelled) {
                onFinish()
            }
        }

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
            onCancel()
        }

        override fun onAnimationRepeat(animation: Animator) {}
    })
}
