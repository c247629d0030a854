/*
 * Base class for the commands that post a phone and a code. Subclasses may override getPath and
 * must supply onPostExecuteRequest, which turns the answer into their result type R.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.Param
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Confirms the deletion of the account with the code the server sent to the phone. The subclasses
 * send the same phone and code to confirm other changes of the account; each turns the answer into
 * its own result.
 */
abstract class DeleteAccountConfirmCommand<P : DeleteAccountConfirmCommand.Params, R>(context: Context, params: P) :
        ServerApiCommand<P, R>(context, params) {

    /** The account, the phone the code was sent to and the code the user typed. */
    open class Params(ops: MailboxContentOps,
                      @Param(HttpMethod.POST, "phone") private val phone: String?,
                      @Param(HttpMethod.POST, "code") private val code: String?) :
            ServerCommandEmailParams(ops.profile.login, null)

    /**
     * This is the default path. ConfirmCodeCommand and ConfirmPhoneTokenCommand replace it with
     * their own.
     */
    override fun getPath() = "api/v1/user/delete/confirm"
}
