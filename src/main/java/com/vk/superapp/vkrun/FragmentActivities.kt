package com.vk.superapp.vkrun

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** The activity that the fragment is attached to, null when it is not attached. */
internal fun Fragment.getLifecycleActivity(): FragmentActivity? = activity
