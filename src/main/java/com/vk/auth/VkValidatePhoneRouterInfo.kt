package com.vk.auth

/** What the sign-in needs to go on after the user confirmed their phone. */
data class VkValidatePhoneRouterInfo(val phone: String, val login: String? = null)
