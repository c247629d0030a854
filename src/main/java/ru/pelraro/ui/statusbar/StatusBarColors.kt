/*
 * Names the status-bar color resource and sets an activity's status-bar color, which needs a
 * resolved color value, not that resource id.
 */
package ru.pelraro.ui.statusbar

import android.app.Activity
import androidx.annotation.ColorRes
import ru.pelraro.statusbar.R

/** The color of the app's status bar. */
@ColorRes
fun getStatusBarColorRes(): Int = R.color.status_bar

fun setStatusBarColor(activity: Activity, color: Int) {
    activity.window.statusBarColor = color
}
