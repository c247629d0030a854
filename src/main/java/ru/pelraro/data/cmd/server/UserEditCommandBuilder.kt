/*
 * Each method fills a fresh UserEditCommand.Params with the current login and just the named
 * fields, leaving the rest null. It returns the command without running it.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.logic.content.MailboxContentOps

/**
 * Makes the UserEditCommand for one change of the account's user data.
 */
class UserEditCommandBuilder(private val context: Context, private val ops: MailboxContentOps) {

    /**
     * Read from the ops' profile on every call, so each command uses the login current when it is
     * built.
     */
    private val login: String get() = ops.profile.login

    fun setNameAndSignature(name: String?, signature: String?) =
            UserEditCommand(context, UserEditCommand.Params(login, name = name, signature = signature))

    fun setName(name: String?, surname: String?) =
            UserEditCommand(context, UserEditCommand.Params(login, name = name, surname = surname))

    fun setOption(value: Boolean) = UserEditCommand(context, UserEditCommand.Params(login, option = value))

    fun acceptPrivacyAgreement(accepted: Boolean) =
            UserEditCommand(context, UserEditCommand.Params(login, privacyAgreementAccepted = accepted))
}
