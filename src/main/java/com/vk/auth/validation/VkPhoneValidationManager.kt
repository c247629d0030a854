package com.vk.auth.validation

/** Runs the phone check that the VK sign-in asks for. */
class VkPhoneValidationManager
