package ru.pelraro.portal.app.adapter.auth

/** The sign-in of the portal's apps. */
interface AuthManager {
    /** What the portal's apps get of the account that is signed in now. */
    fun getAccountProvider(): AccountProvider
}
