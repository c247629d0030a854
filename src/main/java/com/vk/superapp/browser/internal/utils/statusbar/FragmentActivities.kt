package com.vk.superapp.browser.internal.utils.statusbar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** The activity that the fragment is attached to, null when it is not attached. */
internal val Fragment.lifecycleActivity: FragmentActivity?
    get() = activity
