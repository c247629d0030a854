package com.vk.auth

import androidx.appcompat.app.AppCompatActivity

/** The VK sign-in's screen host; the client app names its own subclass. */
abstract class DefaultAuthActivity : AppCompatActivity()
