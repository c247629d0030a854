/*
 * Inherits the deletion request's params and parsing unchanged and changes only the path.
 */
package ru.pelraro.data.cmd.server

import android.content.Context

/**
 * Asks the server for a new code to confirm the deletion of the account (the code goes to the
 * account's phone).
 */
class DeleteAccountTokenCommand(context: Context, params: Params) : DeleteAccountCommand(context, params) {

    override fun getPath() = "api/v1/user/delete/token"
}
