/*
 * Downloads an image into memory through a cloud token command. downloadToStream reads the login
 * and folder state from the application's mailbox context. CloudTokenCommand then hands a token to
 * createCommand, which builds a load command that writes into a shared byte buffer. The command
 * runs on the request arbiter found by the locator. Its result data and the buffered bytes form
 * the download result, and any exception becomes a failed result.
 */
package ru.pelraro.imageloader.minicloud

import android.content.Context

import com.bumptech.glide.load.DataSource

import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.util.Date

import ru.pelraro.MailApplication
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.imageloader.AvatarDownloader
import ru.pelraro.imageloader.ImageParameters
import ru.pelraro.imageloader.cmd.LoadPreviewCommand
import ru.pelraro.logic.cmd.cloud.CloudTokenCommand
import ru.pelraro.logic.cmd.cloud.MiniCloudLoadImageCommand
import ru.pelraro.logic.content.MailboxContentUtils
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandResult
import ru.pelraro.serverapi.FolderState
import ru.pelraro.utils.Locator
import ru.pelraro.utils.io.streams.ResultOutputStream

internal class MiniCloudImageDownloader : AvatarDownloader {

    /**
     * Builds the load command from the image URL, login, folder and token, and casts it to the
     * preview-result command type that downloadToStream expects.
     */
    protected fun createCommand(
        imageParameters: ImageParameters,
        context: Context,
        token: String,
        login: String?,
        currentFolder: FolderState?,
        outputStream: OutputStream,
    ): Command<*, LoadPreviewCommand.Result> {
        val params = MiniCloudLoadImageCommand.Params(imageParameters.url, login, currentFolder, token)
        return MiniCloudLoadImageCommand(outputStream, context, params) as Command<*, LoadPreviewCommand.Result>
    }

    override fun downloadToStream(
        imageParameters: ImageParameters,
        context: Context,
        width: Int,
        height: Int,
    ): AvatarDownloader.Result {
        val application = context.applicationContext as MailApplication
        val mailboxContext = application.mailboxContext
        val login = MailboxContentUtils.getLogin(mailboxContext)
        val currentFolder = MailboxContentUtils.getFolderState(mailboxContext)
        // The lambda captures this buffer, so the bytes that the load command writes can be read
        // back here after execution finishes.
        val baos = ResultOutputStream(ByteArrayOutputStream())
        val tokenCmd =
            CloudTokenCommand { token: String ->
                createCommand(
                    imageParameters, context, token, login, currentFolder,
                    baos
                )
            }
        val requestArbiter = Locator.from(context).locate(RequestArbiter::class.java)
        // Failures from execution, getOrThrow or either cast are caught as Exception and returned
        // through Result.failed instead of propagating.
        return try {
            val execute = tokenCmd.execute(requestArbiter)
            val result = execute.getOrThrow() as CommandResult<LoadPreviewCommand.Result, *>
            AvatarDownloader.Result(result.data, baos.bytes)
        } catch (e: Exception) {
            AvatarDownloader.Result.failed(e)
        }
    }

    /**
     * Images from this downloader are always reported as remote, and getExpiredDate gives no
     * expiry date.
     */
    override fun getSourceType(): DataSource {
        return DataSource.REMOTE
    }

    override fun getExpiredDate(): Date? {
        return null
    }
}
