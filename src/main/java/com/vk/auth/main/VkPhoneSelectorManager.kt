package com.vk.auth.main

/** Offers the device's phone numbers on the sign-in's phone step. */
interface VkPhoneSelectorManager
