/*
 * Writes folders and a message straight through OrmContentProvider's ORM helper, then reads them
 * back with LoadFolders and LoadMessageDbCmd. Folders are expected only for the named account,
 * ordered by index, and a message only under its own account.
 */
package ru.pelraro.data.cmd.database

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.pelraro.data.dao.OrmContentProvider
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.database.orm.MailDatabaseHelper
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.ExecutorCodeExecutor
import ru.pelraro.network.AccountBoundParams

@RunWith(RobolectricTestRunner::class)
class FoldersDbTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The executor runs each task on the calling thread, so execute has finished before getOrThrow
     * is reached.
     */
    private val runContext = CommandRunContext { ExecutorCodeExecutor { it.run() } }

    @Before
    fun setUp() {
        // Registers the provider under the same authority that getDataBaseHelper is later asked
        // for.
        Robolectric.setupContentProvider(OrmContentProvider::class.java, "com.my.mailbox.content")
    }

    private fun folder(account: String, name: String, id: Long, index: Int) =
        MailBoxFolder(name, id).apply { accountName = account; this.index = index }

    @Test
    fun foldersAndMessagesWrittenThroughHelperAreReadByCommands() {
        val helper: MailDatabaseHelper = OrmContentProvider.getDataBaseHelper(context, "com.my.mailbox.content")
        val folders = helper.getDao<com.j256.ormlite.dao.Dao<MailBoxFolder, Long>, MailBoxFolder>(MailBoxFolder::class.java)
        // Inserted out of index order, with a second account sharing folder id 0, so the load must
        // both filter by account and sort by index.
        folders.create(folder("a@mail.ru", "Sent", 500000, 2))
        folders.create(folder("a@mail.ru", "Inbox", 0, 1))
        folders.create(folder("b@mail.ru", "Inbox", 0, 1))
        val messages = helper.getDao<com.j256.ormlite.dao.Dao<MailMessage, String>, MailMessage>(MailMessage::class.java)
        messages.create(MailMessage().apply { id = "m1"; accountName = "a@mail.ru"; folderId = 0 })

        val loaded = LoadFolders(context, "a@mail.ru").execute(runContext).getOrThrow()
        assertEquals(listOf("Inbox", "Sent"), loaded.list.map { it.name })

        val message = LoadMessageDbCmd(context, AccountBoundParams("m1", "a@mail.ru")).execute(runContext).getOrThrow()
        assertEquals("a@mail.ru", message.item.accountName)
        // The same message id under another account is expected to give an empty list.
        val other = LoadMessageDbCmd(context, AccountBoundParams("m1", "b@mail.ru")).execute(runContext).getOrThrow()
        assertTrue(other.list.isEmpty())
    }
}
