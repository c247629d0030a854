package com.vk.auth.credentials

/** Keeps the VK sign-in's credentials on the device (the client app's own store). */
interface VkCredentialsManager
