/*
 * Looks up a folder's display name by id through the folder repository of the shared data manager.
 */
package ru.pelraro.ui.fragments.mailbox.filter

import android.content.Context
import ru.pelraro.logic.content.ContentHolder
import ru.pelraro.logic.content.impl.CommonDataManager

/** The current name of an account folder, as the data manager holds it; null while it has none. */
class MailboxFolderNameProvider(context: Context) {

    /**
     * Keeping the application context means the provider never holds on to an activity that was
     * passed in.
     */
    private val context: Context = context.applicationContext

    fun getFolderName(folderId: Long): String? =
        CommonDataManager.getInstance(context).foldersRepository
            .getFolder(ContentHolder(null, context), folderId)?.getName(context)
}
