package com.vk.auth.main

/** Sends the VK sign-in's statistics. */
interface AuthStatSender
