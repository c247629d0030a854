/*
 * Stores and reads two extras under fixed private keys: an AuthResult as a Parcelable and an
 * open-login-pass Boolean flag. The put helpers return the Intent, so calls can be chained or
 * passed straight to a caller.
 */
package com.vk.auth

import android.content.Intent
import android.os.Bundle
import com.vk.auth.api.models.AuthResult

object AuthIntentHelper {

    fun putAuthResult(authResult: AuthResult): Intent =
            Intent().putExtra(KEY_AUTH_RESULT, authResult)

    fun extractAuthResult(intent: Intent?): AuthResult? =
            intent?.getParcelableExtra(KEY_AUTH_RESULT)

    fun putOpenLoginPass(intent: Intent, openLoginPass: Boolean): Intent =
            intent.putExtra(KEY_OPEN_LOGIN_PASS, openLoginPass)

    fun putOpenLoginPass(openLoginPass: Boolean): Intent =
            putOpenLoginPass(Intent(), openLoginPass)

    /**
     * A null bundle or a missing key both yield false; the `== true` turns the nullable result
     * into a plain Boolean.
     */
    fun extractOpenLoginPass(data: Bundle?): Boolean =
            data?.getBoolean(KEY_OPEN_LOGIN_PASS, false) == true

    private const val KEY_AUTH_RESULT = "authResult"
    private const val KEY_OPEN_LOGIN_PASS = "openLoginPass"

}
