/*
 * Holds the acting user behind a lateinit bridge: reading superappAuth before it is assigned
 * throws UninitializedPropertyAccessException.
 */
package com.vk.superapp.bridges

/** The user that the mini-app platform acts for; set when the platform is set up. */
lateinit var superappAuth: SuperappAuthBridge

interface SuperappAuthBridge {
    /** The signed-in user's session. */
    val auth: Auth

    /** A user's session: their id (0 when no one is signed in). */
    class Auth(val userId: Long)
}
