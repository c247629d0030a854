package com.vk.auth.main

/** How the client app's VK sign-in screens look. */
class VkClientUiInfo
