/*
 * Sends the avatar upload itself instead of going through the base request. onExecute builds the
 * URL with an "email" query, opens a POST on the located network service, attaches a multipart
 * body and a bearer header, and maps the response code to a status. The body's stream is wrapped
 * in CountingStream, which reports every write to the listener as UploadProgress. setAuthToken
 * records the group's token so that it takes precedence over the one in the params.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import okhttp3.HttpUrl.Companion.toHttpUrl
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.EmptyResult
import ru.pelraro.mailbox.cmd.ProgressListener
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.NetworkCommandStatus
import ru.pelraro.network.NetworkServiceProvider
import ru.pelraro.network.body.MultipartData
import ru.pelraro.network.service.RequestMethod
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams
import ru.pelraro.utils.Locator
import java.io.File
import java.io.FilterOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * Uploads a new avatar for the account: the image file at the given path goes to the server as the
 * multipart part "avatar". The progress listener hears how many bytes of the request are sent.
 */
class ChangeAvatarCommand(context: Context, params: Params, private val progressListener: ProgressListener<Progress>?) :
        ServerApiCommand<ChangeAvatarCommand.Params, EmptyResult>(context, params) {

    class Params(val avatarPath: String, login: String, authToken: String?) : ServerCommandEmailParams(login, authToken)

    /** The bytes sent so far out of the total. */
    open class Progress(val progress: Long, val total: Long)

    /**
     * Carries the same numbers as Progress and also exposes the progress value under the name
     * uploaded.
     */
    class UploadProgress(val uploaded: Long, total: Long) : Progress(uploaded, total)

    /** The token the command group gave; until then the one of the params. */
    private var groupToken: String? = null

    override fun setAuthToken(authToken: String?) {
        super.setAuthToken(authToken)
        groupToken = authToken
    }

    override fun getPath() = "api/v1/user/avatar"

    /**
     * The request is a POST whose only content is the multipart body built in onExecute, since
     * Params declares no annotated fields.
     */
    override fun isPost() = true

    /**
     * A 2xx body is never turned into data.
     */
    override fun onPostExecuteRequest(response: NetworkCommand.Response) = EmptyResult()

    override fun onExecute(runContext: CommandRunContext): CommandStatus<*> {
        val file = File(params.avatarPath)
        // The URL is built before the try, so a base URL that okhttp cannot parse or resolve
        // throws an exception instead of becoming a status. The path is resolved relative to the
        // base: if the base's last segment has no trailing slash, that segment is replaced.
        val url = ConfigurationRepository.from(context).configuration.mailApiUrl.toHttpUrl().resolve(path)!!
                .newBuilder().addQueryParameter("email", params.login).build()
        val service = Locator.locate(context, NetworkServiceProvider::class.java).networkService
        return try {
            // The whole image is read into memory. A missing file throws FileNotFoundException,
            // which is an IOException, so it ends in the catch below.
            val body = MultipartData(emptyList(), listOf(MultipartData.FileEntry("avatar", file.name, file.readBytes())), emptyList())
            service.setUrl(url.toString())
            service.setRequestMethod(RequestMethod.POST)
            service.init()
            (groupToken ?: params.authToken)?.let { service.setHeader("Authorization", "Bearer $it") }
            // The length is measured from the same body before it is written, so every progress
            // event uses one fixed total. prepareBody's wrapper places the counter in front of the
            // stream the service writes to.
            val total = service.getContentLength(body, null)
            service.prepareBody(body) { stream -> CountingStream(stream, total) }
            service.execute()
            val code = service.responseCode
            val response = NetworkCommand.Response(code, service.inputStream.use { it.readBytes() }, service.responseHeaders)
            // Any code from 200 to 299 counts as success (204 does, 302 does not); every other
            // code goes to onResponseError with the body already read.
            if (code in 200..299) CommandStatus.OK(onPostExecuteRequest(response)) else onResponseError(response)
        } catch (e: IOException) {
            NetworkCommandStatus.ERROR_RETRY_LIMIT_EXCEEDED<Any>(e)
        } finally {
            // This runs on every path, including returned error statuses and unchecked exceptions.
            service.disconnect()
        }
    }

    private inner class CountingStream(out: OutputStream, private val total: Long) : FilterOutputStream(out) {
        private var sent = 0L

        /**
         * A single byte is forwarded and counted as 1.
         */
        override fun write(b: Int) {
            out.write(b)
            sent(1)
        }

        /**
         * Overriding this replaces FilterOutputStream's default byte-by-byte loop, so the slice
         * goes out in one call and is counted once. For example, with a total of 1000, writes of
         * 400 and 600 report 400/1000 and then 1000/1000.
         */
        override fun write(b: ByteArray, off: Int, len: Int) {
            out.write(b, off, len)
            sent(len.toLong())
        }

        private fun sent(count: Long) {
            sent += count
            progressListener?.updateProgress(UploadProgress(sent, total))
        }
    }
}
