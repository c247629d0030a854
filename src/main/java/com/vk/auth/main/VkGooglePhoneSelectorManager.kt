package com.vk.auth.main

import androidx.fragment.app.Fragment

/** The phone selector of Google's services, for the phone step shown by [fragment]. */
class VkGooglePhoneSelectorManager(val fragment: Fragment) : VkPhoneSelectorManager
