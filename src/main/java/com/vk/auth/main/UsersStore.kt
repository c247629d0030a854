package com.vk.auth.main

/** Keeps the accounts that signed in with VK on this device. */
interface UsersStore
