package ru.pelraro.auth.vk

/**
 * A signed-in VK session: the access token that VK API calls carry.
 */
class VkSession(val accessToken: String)
