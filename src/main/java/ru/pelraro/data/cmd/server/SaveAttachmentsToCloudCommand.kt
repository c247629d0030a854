/*
 * Posts the message id, a comma-joined list of part ids and the code to the cloud save path, then
 * reads "path" and "saved" from the JSON answer into Result. Other failures take the base
 * handling.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import org.json.JSONObject
import ru.pelraro.data.entities.Attach
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.MailCommandStatus
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams

/**
 * Saves attachments of a message (their part ids, with the code the caller gives) into the
 * account's cloud storage. The result is the cloud folder
 * they went to and how many were saved; a full cloud (HTTP 507) ends with ERROR_CLOUD_IS_FULL.
 */
class SaveAttachmentsToCloudCommand(context: Context, params: Params) :
        ServerApiCommand<SaveAttachmentsToCloudCommand.Params, SaveAttachmentsToCloudCommand.Result>(context, params) {

    class Params(ops: MailboxContentOps, attaches: Collection<Attach>,
                 @Param(HttpMethod.POST, "code") private val code: String?) : ServerCommandEmailParams(ops.profile.login, null) {

        /**
         * Taken from the first attach only, so all attaches must belong to one message. An empty
         * collection, or a first attach without messageContent, gives null.
         */
        @Param(HttpMethod.POST, "message_id")
        private val messageId: String? = attaches.firstOrNull()?.messageContent?.id

        /**
         * Parts p1 and p2 give "p1,p2"; an empty collection gives an empty string.
         */
        @Param(HttpMethod.POST, "attaches")
        private val partIds: String = attaches.joinToString(",") { it.partId }
    }

    class Result(val cloudPath: String, val savedCount: Int)

    override fun getPath() = "api/v1/messages/attach/cloud"

    override fun onResponseError(response: NetworkCommand.Response): CommandStatus<*> =
            if (response.code == 507) MailCommandStatus.ERROR_CLOUD_IS_FULL<Any>() else super.onResponseError(response)

    override fun onPostExecuteRequest(response: NetworkCommand.Response): Result {
        val body = JSONObject(response.body)
        // On Android, getInt also accepts a numeric string, and it throws JSONException when
        // "saved" is missing or not a number.
        return Result(body.getString("path"), body.getInt("saved"))
    }
}
