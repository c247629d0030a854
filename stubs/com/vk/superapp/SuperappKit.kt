/*
 * Always false here; the kit's own check answers true once it is set up.
 */
package com.vk.superapp

/**
 * Stand-in for the VK mini-app platform's kit (served by no registry here). The kit is set up by
 * the app's session kit, which is in no file of the build, so it is never initialized.
 */
object SuperappKit {
    @JvmStatic
    fun isInitialized(): Boolean = false
}
