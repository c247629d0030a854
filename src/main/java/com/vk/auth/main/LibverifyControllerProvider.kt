package com.vk.auth.main

/** Gives the phone check (by call or SMS) of the VK sign-in. */
interface LibverifyControllerProvider
