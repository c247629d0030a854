package com.vk.oauth.ok

/** Gives the app key of the OK (Odnoklassniki) sign-in. */
interface VkOkAppKeyProvider
