/*
 * Runs one child request per attachment inside a mail command group and collects what the children
 * wrote. The init block queues a DownloadAttachCommand for each attachment, together with the
 * account's folder state; onExecute runs them through super and then turns the group's result into
 * the returned status. Each child reaches back into the group: openTarget and removeTarget create
 * and undo output targets, onWritten advances the shared byte counter, and a finished child
 * records its file in saved. These are plain unsynchronized fields, updated by each child in turn.
 */
package ru.pelraro.data.cmd.server

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import okhttp3.HttpUrl.Companion.toHttpUrl
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.AttachInformation
import ru.pelraro.logic.content.MailAttacheEntry
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.logic.content.MailboxContextUtils
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.ProgressListener
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.NetworkCommandStatus
import ru.pelraro.network.NetworkServiceProvider
import ru.pelraro.network.NetworkSettings
import ru.pelraro.network.service.RequestMethod
import ru.pelraro.serverapi.FolderState
import ru.pelraro.serverapi.MailCommandStatus
import ru.pelraro.serverapi.MailServerCommandGroup
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.utils.Locator
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Downloads attachments of a message of the account [email] into the folder [path] (a file uri
 * of a directory, or a content uri of a collection such as the Downloads one, where each file
 * becomes a new entry). Each attachment is asked for at api/v1/messages/attach (by the message id,
 * its part id when known and its name), one after another, with the account's token. A file of the
 * same name is not replaced: the new one becomes "name (n).ext". The progress listener hears the
 * name of the file being written and the bytes written so far out of the attachments' total size.
 * The result is OK with a map of each attachment's name to the file it went to (null when the
 * content uri has no file path); an attachment the server no longer has ends it with
 * ERROR_ATTACH_NOT_FOUND, other failures with their status. A file cut short is removed.
 */
class DownloadAttachesCommand(
        private val context: Context,
        ops: MailboxContentOps,
        attaches: Collection<AttachInformation>,
        email: String,
        message: String,
        private val path: Uri,
        private val progressListener: ProgressListener<Progress>?
) : MailServerCommandGroup(context, null, email, null) {

    /** The file being written and the bytes written so far out of [max]. */
    class Progress(val name: String, val progress: Long, val max: Long)

    /**
     * The map keeps insertion order, so the OK map lists attachments in the order they completed.
     * It is keyed by name, so a later attachment with the same name replaces the earlier entry.
     */
    private val saved = LinkedHashMap<String, File?>()
    /**
     * This is the sum of the declared sizes and the max of every Progress; sizes 300 and 700 give
     * 1000. It is never compared with the bytes actually written.
     */
    private val total = attaches.sumOf { it.fileSizeInBytes }
    /**
     * The running byte count spans all children and is never reset during the group's life.
     */
    private var written = 0L

    init {
        val folderState = MailboxContextUtils.getFolderState(ops)
        // AttachParams carries no token, so each child gets its token through setAuthToken.
        attaches.forEach { addCommand(DownloadAttachCommand(context, AttachParams(email, folderState, message, it), this)) }
    }

    override fun onExecute(runContext: CommandRunContext): Any? {
        super.onExecute(runContext)
        // Cancellation is checked first, so a cancelled group returns NOT_EXECUTED even if some
        // children succeeded. A null or OK result gives OK with the saved map, and any other
        // status, such as ERROR_ATTACH_NOT_FOUND, is returned as it is.
        return when {
            isCancelled -> CommandStatus.NOT_EXECUTED<Any>()
            result == null || NetworkCommand.statusOK(result) -> CommandStatus.OK(saved)
            else -> result
        }
    }

    /**
     * A child calls this after each buffer it writes. With a total of 1000, buffers of 600 and
     * then 400 report 600/1000 and then 1000/1000, tagged with the current file's name.
     */
    private fun onWritten(name: String, count: Long) {
        written += count
        progressListener?.updateProgress(Progress(name, written, total))
    }

    /** Opens a new file (or content entry) for the attachment; the stream and the file, if any. */
    private fun openTarget(attach: AttachInformation): Target {
        // A missing or blank name falls back to "attachment", and both slash kinds become
        // underscores so the name cannot point into a subfolder; "a/b.txt" becomes "a_b.txt".
        val name = (attach.fullName?.takeIf { it.isNotBlank() } ?: "attachment").replace('/', '_').replace('\\', '_')
        // A uri with no scheme or with the file scheme is treated as a plain directory. Any other
        // scheme goes through the content resolver.
        if (path.scheme == null || path.scheme == "file") {
            val folder = File(path.path!!)
            // mkdirs() returns false when it creates nothing, so an existing non-directory or an
            // unwritable parent ends in IOException, which the child maps to its IO status.
            if (!folder.isDirectory && !folder.mkdirs()) {
                throw IOException("Unable to create $folder")
            }
            // The free name is chosen by exists() checks, and the file is created only when
            // FileOutputStream opens it.
            val file = freeFile(folder, name)
            return Target(FileOutputStream(file), file, null)
        }
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, attach.contentType)
        }
        // A null row from insert or a null stream from openOutputStream becomes an IOException.
        val entry = resolver.insert(path, values) ?: throw IOException("Unable to add $name to $path")
        val out = resolver.openOutputStream(entry) ?: throw IOException("Unable to write $entry")
        // A null cursor, an empty row or a null DATA value leaves the file null, which is why
        // saved can map a name to null.
        val filePath = resolver.query(entry, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) it.getString(0) else null
        }
        return Target(out, filePath?.let { File(it) }, entry)
    }

    private fun freeFile(folder: File, name: String): File {
        val dot = name.lastIndexOf('.')
        // A dot counts only when it is not the first character, so ".profile" keeps its whole name
        // as the base and gets no extension.
        val base = if (dot > 0) name.substring(0, dot) else name
        val extension = if (dot > 0) name.substring(dot) else ""
        var file = File(folder, name)
        var i = 1
        // The loop tries the name, then "base (1).ext", "base (2).ext" and so on; if "a.txt" and
        // "a (1).txt" exist, it returns "a (2).txt".
        while (file.exists()) {
            file = File(folder, "$base (${i++})$extension")
        }
        return file
    }

    private fun removeTarget(target: Target) {
        // For a content target, only the row is deleted and not the file its DATA path names. For
        // a plain target, the file itself is deleted.
        target.file?.takeIf { target.entry == null }?.delete()
        target.entry?.let { context.contentResolver.delete(it, null, null) }
    }

    /**
     * entry is null for plain files, and file may be null for content entries.
     */
    private class Target(val out: OutputStream, val file: File?, val entry: Uri?)

    /**
     * This holds everything a child needs for its query. A part id is added later only when the
     * attachment is a MailAttacheEntry.
     */
    class AttachParams(val login: String, val folderState: FolderState?, val messageId: String, val attach: AttachInformation)

    /**
     * Downloads one attachment into a new target of the group, streaming the answer.
     */
    private class DownloadAttachCommand(context: Context, params: AttachParams, private val group: DownloadAttachesCommand) :
            ServerApiCommand<AttachParams, File?>(context, params) {

        /** The token the command group gave. */
        private var token: String? = null

        /**
         * The token is kept for the header because this command sends its request itself instead
         * of through the base request.
         */
        override fun setAuthToken(authToken: String?) {
            super.setAuthToken(authToken)
            token = authToken
        }

        override fun getPath() = "api/v1/messages/attach"

        /**
         * A 404 carries the attachment's name into ERROR_ATTACH_NOT_FOUND. Every other code gets
         * the base class's handling.
         */
        override fun onResponseError(response: NetworkCommand.Response): CommandStatus<*> =
                if (response.code == 404) MailCommandStatus.ERROR_ATTACH_NOT_FOUND<Any>(params.attach.fullName) else super.onResponseError(response)

        /**
         * onExecute below never calls this; it streams the connection straight into write().
         */
        override fun onPostExecuteRequest(response: NetworkCommand.Response): File? = write(response.bytes.inputStream())

        override fun onExecute(runContext: CommandRunContext): CommandStatus<*> {
            val attach = params.attach
            // The query is built in this order: email, then folder when the folder state is known,
            // then message_id, then id when a part id exists, and finally name.
            val url = ConfigurationRepository.from(context).configuration.mailApiUrl.toHttpUrl().resolve(path)!!.newBuilder()
                    .addQueryParameter("email", params.login)
                    .apply { params.folderState?.let { addQueryParameter("folder", it.toString()) } }
                    .addQueryParameter("message_id", params.messageId)
                    .apply { (attach as? MailAttacheEntry)?.partId?.let { addQueryParameter("id", it) } }
                    .addQueryParameter("name", attach.fullName)
                    .build()
            val service = Locator.locate(context, NetworkServiceProvider::class.java).networkService
            return try {
                service.setUrl(url.toString())
                service.setRequestMethod(RequestMethod.GET)
                service.init()
                Locator.locate(context, NetworkSettings::class.java).applyTo(service)
                token?.let { service.setHeader("Authorization", "Bearer $it") }
                service.execute()
                val code = service.responseCode
                // A non-2xx body is read fully so that onResponseError can inspect it.
                if (code !in 200..299) {
                    val body = service.inputStream.use { it.readBytes() }
                    onResponseError(NetworkCommand.Response(code, body, service.responseHeaders))
                } else {
                    // The input stream closes whether write returns or throws. A write stopped by
                    // cancellation ends as NOT_EXECUTED, because isCancelled is checked again
                    // here.
                    val file = service.inputStream.use { write(it) }
                    if (isCancelled) CommandStatus.NOT_EXECUTED<Any>() else CommandStatus.OK(file)
                }
            } catch (e: IOException) {
                // Stream failures, including openTarget's IOExceptions, all map to this retry
                // status.
                NetworkCommandStatus.ERROR_RETRY_LIMIT_EXCEEDED<Any>(e)
            } catch (e: SecurityException) {
                // A SecurityException, which the content resolver can throw when writing is not
                // permitted, becomes a plain ERROR.
                CommandStatus.ERROR<Any>(e)
            } finally {
                // Disconnect runs on every path, including error statuses and thrown exceptions.
                service.disconnect()
            }
        }

        /** Writes the attachment into a new target; a target cut short is removed. */
        private fun write(input: InputStream): File? {
            val name = params.attach.fullName
            val target = group.openTarget(params.attach)
            // A target is complete only if the loop reached the end of the stream without
            // cancellation. Because complete is set after use has closed out, a close that throws
            // also removes the target.
            var complete = false
            try {
                target.out.use { out ->
                    val buffer = ByteArray(8192)
                    var read = 0
                    // Cancellation is checked before each read, so it stops the copy in the middle
                    // of a file. Each read takes at most 8192 bytes, and -1 marks the end of the
                    // stream.
                    while (!isCancelled && input.read(buffer).also { read = it } != -1) {
                        out.write(buffer, 0, read)
                        group.onWritten(name, read.toLong())
                    }
                }
                complete = !isCancelled
            } finally {
                // This runs on both cancellation and exceptions, so no partial file or row is left
                // behind.
                if (!complete) {
                    group.removeTarget(target)
                }
            }
            if (complete) {
                // The key is the attachment's fullName, not the possibly renamed target name;
                // "a.txt" written as "a (1).txt" is still stored under "a.txt".
                group.saved[name] = target.file
            }
            return target.file
        }
    }
}
