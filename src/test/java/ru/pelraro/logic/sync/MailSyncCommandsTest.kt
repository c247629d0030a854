/*
 * Runs LoadMailsCommand and PeriodicSyncCommand against a local HTTP server and reads the stored
 * rows back through DbCommandHelper. The first test loads three pages in turn and checks that a
 * first page replaces stored mails only within the date range it covers. The second runs a
 * periodic sync for the account named in the extras and checks that its folders, unread count and
 * mails are stored.
 */
package ru.pelraro.logic.sync

import android.content.Context
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.config.PrefsConfigurationRepository
import ru.pelraro.data.cmd.database.DbCommandHelper
import ru.pelraro.data.dao.OrmContentProvider
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.ExecutorCodeExecutor
import java.net.InetSocketAddress

/** Mail lists and folder lists loaded from the server are stored so that the stored ones match the server's. */
@RunWith(RobolectricTestRunner::class)
class MailSyncCommandsTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val runContext = CommandRunContext { ExecutorCodeExecutor { it.run() } }
    private val answers = mutableMapOf<String, String>()
    /**
     * Raw query of every request in arrival order, so the first page's query can be inspected.
     */
    private val queries = mutableListOf<String?>()
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(OrmContentProvider::class.java, "com.my.mailbox.content")
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            queries += exchange.requestURI.rawQuery
            val answer = (answers[exchange.requestURI.path] ?: "{}").toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        context.getSharedPreferences(PrefsConfigurationRepository.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(PrefsConfigurationRepository.KEY_MAIL_API_URL, "http://127.0.0.1:${server.address.port}/").commit()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Builds one unread message as JSON, with subject "s" followed by the id.
     */
    private fun message(id: String, date: Long) = """{"id": "$id", "subject": "s$id", "date": $date, "unread": true}"""

    /**
     * Reads every stored mail, not just one folder, and sorts the ids so storage order does not
     * matter.
     */
    private fun storedIds(account: String): List<String> =
            DbCommandHelper.getDao<MailMessage, String>(context, MailMessage::class.java).queryForAll()
                    .filter { it.accountName == account }.map { it.id }.sorted()

    @Test
    fun firstPageReplacesStoredMailsTheServerNoLongerHas() {
        answers["/api/v1/messages/list"] = """{"messages": [${message("m3", 300)}, ${message("m2", 200)}, ${message("m1", 100)}]}"""
        val first = LoadMailsCommand(context, "a@mail.ru", MailBoxFolder.ID_INBOX).execute(runContext).getOrThrow()
        assertTrue(first is CommandStatus.OK<*>)
        assertEquals(listOf("m1", "m2", "m3"), storedIds("a@mail.ru"))
        // The first page request is expected to name folder 0 and ask for 60 mails.
        assertTrue(queries[0]!!.contains("folder_id=0") && queries[0]!!.contains("limit=60"))

        // m2 was moved away on the server: it is dropped, being within the page's dates.
        answers["/api/v1/messages/list"] = """{"messages": [${message("m4", 400)}, ${message("m3", 300)}, ${message("m1", 100)}]}"""
        // This page spans dates 100 to 400; m2, at 200, falls inside that range but is missing, so
        // it is deleted while m4 is added.
        LoadMailsCommand(context, "a@mail.ru", MailBoxFolder.ID_INBOX).execute(runContext).getOrThrow()
        assertEquals(listOf("m1", "m3", "m4"), storedIds("a@mail.ru"))

        // A page that ends above m1 and m3 does not cover them: both stay.
        answers["/api/v1/messages/list"] = """{"messages": [${message("m4", 400)}]}"""
        // This page covers only date 400, so m1 at 100 and m3 at 300 lie outside it and are kept.
        LoadMailsCommand(context, "a@mail.ru", MailBoxFolder.ID_INBOX).execute(runContext).getOrThrow()
        assertEquals(listOf("m1", "m3", "m4"), storedIds("a@mail.ru"))
    }

    @Test
    fun periodicSyncReloadsFoldersOfTheNamedAccount() {
        answers["/api/v1/folders"] = """{"folders": [{"id": 0, "name": "Inbox", "messages_unread": 2}, {"id": 500000, "name": "Sent"}]}"""
        answers["/api/v1/messages/list"] = """{"messages": [${message("m1", 100)}]}"""
        val extras = android.os.Bundle().apply { putString(android.accounts.AccountManager.KEY_ACCOUNT_NAME, "b@mail.ru") }

        // The extras name the account through AccountManager.KEY_ACCOUNT_NAME; only that account's
        // folders and mails are expected to be written.
        val status = PeriodicSyncCommand(context, extras).execute(runContext).getOrThrow()

        assertEquals(1, (status as CommandStatus.OK<*>).data)
        val folders = DbCommandHelper.getDao<MailBoxFolder, Long>(context, MailBoxFolder::class.java).queryForAll()
        // Sorting by stored index shows that the server's folder order is expected to become index
        // order.
        assertEquals(listOf("Inbox", "Sent"), folders.filter { it.accountName == "b@mail.ru" }.sortedBy { it.index }.map { it.name })
        // messages_unread from the answer is expected to be stored as unreadMessagesCount.
        assertEquals(2, folders.first { it.id == 0L && it.accountName == "b@mail.ru" }.unreadMessagesCount)
        assertEquals(listOf("m1"), storedIds("b@mail.ru"))
    }
}
