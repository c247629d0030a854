/*
 * Lets the platform read the app's theme through a lateinit bridge, assigned before first use.
 */
package com.vk.superapp.bridges

/** The app's UI as the mini-app platform sees it; set when the platform is set up. */
lateinit var superappUi: SuperappUiBridge

interface SuperappUiBridge {
    /** True when the app shows its dark theme. */
    val isDarkThemeActive: Boolean
}
