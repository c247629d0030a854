/*
 * Requests the pong URI held by the PongRequestDefinition, using its full string as the path, and
 * ignores the answer body. The PongCommandParams carry the PongUrl alongside.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.data.entities.PongUrl
import ru.pelraro.mailbox.cmd.EmptyResult
import ru.pelraro.network.NetworkCommand

/**
 * Answers a server ping by requesting its pong URL; only the HTTP status matters.
 */
class SendPongCmd(context: Context, params: PongCommandParams, private val request: PongRequestDefinition) :
        NetworkCommand<SendPongCmd.PongCommandParams, EmptyResult>(context, params) {

    class PongCommandParams(val pongUrl: PongUrl)

    override fun getPath(): String = request.uri.toString()

    override fun onPostExecuteRequest(response: NetworkCommand.Response) = EmptyResult()
}
