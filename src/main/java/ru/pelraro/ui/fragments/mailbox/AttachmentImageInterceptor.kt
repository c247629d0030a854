/*
 * Serves attachment images to a web view by downloading them into memory under the user's login
 * and wrapping the stream as a WebResourceResponse.
 */
package ru.pelraro.ui.fragments.mailbox

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceResponse
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.data.cmd.server.DownloadFileInMemoryCmd
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.network.NetworkCommand
import ru.pelraro.serverapi.AuthorizedCommands
import ru.pelraro.utils.Locator
import java.io.InputStream
import java.util.regex.Pattern

class AttachmentImageInterceptor(private val urlMatcher: Pattern, private val context: Context) {

    /**
     * Returns null when the URL has no id query parameter or the download status is not OK. The
     * command runs synchronously and getOrThrow rethrows a failed execution, so this blocks the
     * calling thread.
     */
    fun interceptAttachment(url: String, login: String): WebResourceResponse? {
        val attachmentId = Uri.parse(url).getQueryParameter("id")
        if (attachmentId != null) {
            val location = DownloadFileInMemoryCmd.Params(login, null, attachmentId)
            val cmd = DownloadFileInMemoryCmd(context, location)
            val builder = AuthorizedCommands.wrap(context, login, null, cmd)
            val downloadResult = builder.execute(Locator.locate(context, RequestArbiter::class.java)).getOrThrow()
            if (NetworkCommand.statusOK(downloadResult)) {
                return WebResourceResponse("image/*", "binary", (downloadResult as CommandStatus.OK<*>).data as InputStream)
            }
        }
        return null
    }

    /**
     * matches() requires the whole URL to match the pattern, not just a part of it.
     */
    fun matchesUrl(url: String): Boolean {
        return urlMatcher.matcher(url).matches()
    }
}
