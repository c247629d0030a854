package com.vk.core.extensions

import android.view.View

/** Hides this view and gives up its room in the layout. */
fun View.setGone() {
    visibility = View.GONE
}
