package com.vk.auth.oauth

/** Signs in through another service's OAuth page. */
interface VkOAuthManager
