package com.vk.silentauth

/** A VK account that the device can sign in silently: its name, phone and photo. */
data class SilentAuthInfo(
    val firstName: String,
    val lastName: String,
    val phone: String?,
    val photo200: String?
)
