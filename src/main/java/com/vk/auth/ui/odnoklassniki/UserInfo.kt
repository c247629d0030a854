package com.vk.auth.ui.odnoklassniki

import com.vk.silentauth.SilentAuthInfo

/** A user offered for the move from Odnoklassniki: name, phone, avatar, and the silent sign-in it came from, if any. */
data class UserInfo(
    val fullName: String,
    val phone: String,
    val avatarUrl: String,
    val silentUser: SilentAuthInfo? = null
)
