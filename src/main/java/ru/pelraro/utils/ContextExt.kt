/*
 * Kotlin extensions that guard a nullable context and forward screen questions to DeviceUtils and
 * TextViewUtils.
 */
package ru.pelraro.utils

import android.content.Context

/**
 * Runs [block] with this context and [value] when both are there (a detached screen has no
 * context); otherwise does nothing.
 */
fun <T> Context?.useContext(value: T?, block: (Context, T) -> Unit) {
    // A null receiver or a null value means the block is not run at all, and nothing is returned.
    if (this != null && value != null) {
        block(this, value)
    }
}

/** Whether the app runs on a tablet (see [DeviceUtils.isTablet]). */
fun Context.isTablet(): Boolean = DeviceUtils.isTablet(this)

/** Whether the screen is in portrait orientation now. */
fun Context.isPortraitOrientation(): Boolean =
    resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT

/** These dp in pixels on the context's screen, rounded. */
fun Float.toPixels(context: Context): Int = TextViewUtils.dpToPx(this, context)
