/*
 * Small view helpers: visibility shortcuts, a click listener that ignores taps that come too close
 * together, accessibility tweaks applied through a delegate, and typed view lookup in a view
 * holder. modifyAccessibilityInfo hands its block a node info on which click and roleButton can be
 * called.
 */
package com.vk.core.extensions

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView

/** Hides this view and gives up its room in the layout. */
fun View.setGone() {
    visibility = View.GONE
}

/** Shows the view when [visible], else takes it out of the layout. */
fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Runs [onClick] on a click, but not again until 400 ms have passed: quick repeated taps count once. */
fun View.setOnClickListenerWithLock(onClick: (View) -> Unit) {
    // Kept per listener, so each view has its own lock, and it moves only when a click is
    // accepted. Example: taps at 1000, 1300 and 1450 ms. The first runs. 1300 is only 300 ms later
    // and is dropped. 1450 is 450 ms after the last accepted tap and runs.
    var lastClick = 0L
    setOnClickListener {
        // elapsedRealtime keeps counting during sleep and is not moved by wall-clock changes, so
        // the gap between clicks can't go negative.
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= CLICK_LOCK_MS) {
            lastClick = now
            onClick(it)
        }
    }
}

/**
 * The lock window, in milliseconds, compared against elapsedRealtime.
 */
private const val CLICK_LOCK_MS = 400L

/** Lets [modify] change what accessibility services are told about the view. */
fun View.modifyAccessibilityInfo(modify: AccessibilityNodeInfoCompat.() -> Unit) {
    // Replaces any accessibility delegate the view had before.
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            // The default fields are filled first, so modify changes them instead of being
            // overwritten by them.
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.modify()
        }
    })
}

/** Names the click action of the node by the string [label]. */
fun AccessibilityNodeInfoCompat.click(context: Context, @StringRes label: Int) {
    addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(
        AccessibilityNodeInfoCompat.ACTION_CLICK, context.getString(label)))
}

/** Announces the node as a button. */
@Suppress("UNUSED_PARAMETER")
fun AccessibilityNodeInfoCompat.roleButton(context: Context) {
    // Services announce a node by its class name, so naming it Button makes it read as a button;
    // context is not used.
    className = Button::class.java.name
}

/** Moves the accessibility focus to the view. */
fun View.requestAccessibilityFocus() {
    // Moves the focus first, then sends the focused event so services announce the view.
    performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null)
    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
}

/** The holder's view with the id [id]. */
fun <T : View> RecyclerView.ViewHolder.view(@IdRes id: Int): T = itemView.findViewById(id)
