package com.vk.auth.main

/** What the client app does with the VK sign-in's results. */
interface AuthModel
