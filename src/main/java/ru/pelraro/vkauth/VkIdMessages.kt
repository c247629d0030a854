/*
 * The private constructor leaves the outer class as a namespace only. AuthData is Serializable and
 * holds the token, the numeric user id and two optional silent-token values; the three message
 * classes are not Serializable and only wrap it, with AuthMessage adding an optional email.
 */
package ru.pelraro.vkauth

import java.io.Serializable

/**
 * The results of a VK ID sign-in that the login screens pass on in messages: an account to sign
 * in with (AuthMessage), a VK account to sign up with (SignupMessage) or to bind an e-mail to
 * (AccountMessage).
 */
class VkIdMessages private constructor() {

    /** What VK ID gave for the VK account. */
    class AuthData(
        val accessToken: String,
        val userId: Long,
        val silentToken: String?,
        val silentTokenUuid: String?
    ) : Serializable

    class AuthMessage(val authData: AuthData, val email: String?)

    class SignupMessage(val authData: AuthData)

    class AccountMessage(val authData: AuthData)
}
