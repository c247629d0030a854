package com.vk.auth.oauth.vk

/** Gives the addresses of VK's external sign-in pages. */
class VkExternalAuthUrlProvider
