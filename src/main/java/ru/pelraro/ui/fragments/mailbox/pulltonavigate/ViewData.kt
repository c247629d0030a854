/*
 * Root view and bottom bar height that the pull dispatcher measures against.
 */
package ru.pelraro.ui.fragments.mailbox.pulltonavigate

import android.view.View

data class ViewData(val rootView: View, val bottomBarHeight: Int)
