/*
 * Reads every contact's lookup key and streams each contact's vCard into a temporary file next to
 * backupFile. The temporary file is renamed over backupFile only when the loop finishes without a
 * cancel. A cancel, a failed rename, a SecurityException or an IOException returns Error and
 * deletes the temporary file, so a half-written export never replaces the earlier one.
 */
package ru.pelraro.addressbook.backup

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandOutcome
import ru.pelraro.mailbox.cmd.CommandResult
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.util.log.Log
import java.io.File
import java.io.IOException

/**
 * Backs up the device's address book: every contact's vCard goes into one file,
 * "addressbook_backup.vcf" in the app's files. Fails when the contacts cannot be read (no
 * permission) or the file cannot be written; the previous backup then stays.
 */
class AddressBookBackupCommand(context: Context) : Command<Void?, @JvmSuppressWildcards CommandOutcome<Unit, Unit>>(null) {

    private val context: Context = context.applicationContext ?: context

    override fun onExecute(runContext: CommandRunContext): CommandOutcome<Unit, Unit> {
        val resolver = context.contentResolver
        val target = backupFile(context)
        // Named after the target plus ".tmp" in the same folder, so the final rename stays within
        // one directory.
        val temp = File(target.parentFile, target.name + ".tmp")
        return try {
            // A null cursor returns Error before the temporary file is opened, so nothing is
            // created.
            val cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                    arrayOf(ContactsContract.Contacts.LOOKUP_KEY), null, null, null)
                    ?: return CommandResult.Error(Unit)
            temp.outputStream().use { out ->
                cursor.use {
                    // Cancellation is checked once per contact. Contacts with a null lookup key or
                    // no vCard stream are skipped; the rest are appended one after another into
                    // the same stream.
                    while (it.moveToNext() && !isCancelled) {
                        val lookupKey = it.getString(0) ?: continue
                        val uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey)
                        resolver.openInputStream(uri)?.use { vcard -> vcard.copyTo(out) }
                    }
                }
            }
            // On a cancel or a failed rename the earlier backup file is left untouched.
            if (isCancelled || !temp.renameTo(target)) {
                temp.delete()
                CommandResult.Error(Unit)
            } else {
                CommandResult.Ok(Unit)
            }
        } catch (e: SecurityException) {
            LOG.w("No access to the contacts", e)
            temp.delete()
            CommandResult.Error(Unit)
        } catch (e: IOException) {
            LOG.e("Unable to back up the address book", e)
            temp.delete()
            CommandResult.Error(Unit)
        }
    }

    companion object {
        private val LOG = Log.getLog(AddressBookBackupCommand::class.java)

        @JvmStatic
        fun backupFile(context: Context) = File(context.filesDir, "addressbook_backup.vcf")
    }
}
