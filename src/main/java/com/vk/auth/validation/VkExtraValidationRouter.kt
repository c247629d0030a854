package com.vk.auth.validation

/** Opens the extra checks (phone, e-mail) that the VK sign-in asks for. */
interface VkExtraValidationRouter
