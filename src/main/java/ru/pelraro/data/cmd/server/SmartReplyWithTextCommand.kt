/*
 * Reuses SmartReplyCommand's group and result handling through its protected constructor. It only
 * swaps in a Request for the text path and Params that add a "mail_id" GET field.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.Param

/**
 * Loads the quick replies the server suggests for a message from the text of a mail (the one with
 * mailId); the result is as SmartReplyCommand's.
 */
class SmartReplyWithTextCommand(context: Context, ops: MailboxContentOps, messageId: String, mailId: String) :
        SmartReplyCommand(context, ops, Request(context, Params(ops.profile.login, messageId, mailId), "api/v1/messages/smart_replies/text")) {

    /**
     * Inherits "message_id" and the login from SmartReplyCommand.Params.
     */
    class Params(login: String, messageId: String?, @Param(HttpMethod.GET, "mail_id") private val mailId: String?) :
            SmartReplyCommand.Params(login, messageId)
}
