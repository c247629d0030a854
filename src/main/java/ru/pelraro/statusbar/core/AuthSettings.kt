/*
 * Three independent process-wide values behind static accessors: the valid flag, the access token
 * and the client id. Each setter just overwrites its field; valid starts false and is never
 * derived from the other two here, so callers set it themselves.
 */
package ru.pelraro.statusbar.core

/**
 * The VK auth's settings for the process: the VK app's client id and the access token to sign in
 * with; they are valid once a token has been set after the client id.
 */
object AuthSettings {

    private var valid = false
    private var accessToken: String? = null
    private var clientId: String? = null

    @JvmStatic
    fun isValid(): Boolean = valid

    @JvmStatic
    fun setValid(valid: Boolean) {
        this.valid = valid
    }

    @JvmStatic
    fun getAccessToken(): String? = accessToken

    @JvmStatic
    fun setAccessToken(accessToken: String?) {
        this.accessToken = accessToken
    }

    @JvmStatic
    fun getClientId(): String? = clientId

    @JvmStatic
    fun setClientId(clientId: String?) {
        this.clientId = clientId
    }
}
