package com.vk.auth.ui.password.askpassword

/** The account whose password the sign-in asks for. */
data class VkAskPasswordData(val login: String?)
