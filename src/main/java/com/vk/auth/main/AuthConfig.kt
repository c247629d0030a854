package com.vk.auth.main

/** The settings of one run of the VK sign-in; the client app may change them before it starts. */
class AuthConfig
