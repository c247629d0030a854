/*
 * Animates a list's empty-state view into place with a short fade and a lift whose size comes from
 * the list's height. The duration is 300 ms with a fast-out slow-in curve.
 */
package ru.pelraro.ui.fragments.mailbox.listview

import android.view.View
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView

/**
 * The entry of an empty-state view into its list: once both are laid out, the view fades in and
 * rises into place. On a phone in landscape, where the list is short, it only fades in.
 */
class EmptyStateAnimator {

    fun animate(recyclerView: RecyclerView, screenConfig: ScreenConfiguration, emptyView: View) {
        // Example: in portrait or on a tablet, a list 1000 px high starts the view 50 px below its
        // place (1000 × 0.05). A landscape phone gets 0, so only the alpha changes.
        val rise = if (screenConfig.isPortrait || screenConfig.isTablet) {
            // If the list has not been laid out yet, its height is 0, and the view only fades in.
            recyclerView.height * RISE_FRACTION
        } else {
            0f
        }
        // Both start values are set before the animation starts, so the view never appears at full
        // opacity or in its final place first.
        emptyView.alpha = 0f
        emptyView.translationY = rise
        emptyView.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(DURATION_MS)
            .setInterpolator(FastOutSlowInInterpolator())
            .start()
    }

    private companion object {
        const val DURATION_MS = 300L
        /** How far below its place the view starts, as a part of the list's height. */
        const val RISE_FRACTION = 0.05f
    }
}
