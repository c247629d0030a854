/*
 * Uses the data manager as CommonDataManager.getInstance builds it, with the content provider set
 * up and a local HTTP server as the mail API. One test stores a folder and two mails through
 * commands on the app's ArbitrationActor, then signs in. It checks that the folder use case lists
 * the stored mails newest first, and that a refresh merges in a server page. The other tests check
 * that an account absent from the device is refused, and that a stored PIN hash blocks access
 * until the right PIN is checked.
 */
package ru.pelraro.logic.content.impl

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.fail
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import ru.pelraro.arbiter.ArbitrationActor
import ru.pelraro.config.PrefsConfigurationRepository
import ru.pelraro.data.dao.OrmContentProvider
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.AuthAccess
import ru.pelraro.logic.content.ContentHolder
import ru.pelraro.logic.content.ContentAccessor
import ru.pelraro.logic.content.PinAccess
import ru.pelraro.logic.sync.LoadAccountFoldersCommand
import ru.pelraro.logic.sync.StoreMailsDbCommand
import ru.pelraro.logic.usecase.AdapterState
import ru.pelraro.logic.usecase.LoadItemsUseCase
import ru.pelraro.pin.PinCode
import ru.pelraro.pin.PinCodeManager
import ru.pelraro.pin.check.CheckPinStatus
import java.security.MessageDigest
import ru.pelraro.utils.Locator
import java.net.InetSocketAddress
import java.util.Date
import java.util.concurrent.TimeUnit

/** The data manager as MailApplication makes it: stored mail read back, and its access checks. */
@RunWith(RobolectricTestRunner::class)
class DataManagerTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val login = "a@example.com"

    private val answers = mutableMapOf<String, String>()
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(OrmContentProvider::class.java, "com.my.mailbox.content")
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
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
     * The cast lets the tests call DefaultDataManagerImpl's own members.
     */
    private fun dataManager() = CommonDataManager.getInstance(context) as DefaultDataManagerImpl

    private fun signIn() {
        val account = Account(login, MailboxProfile.ACCOUNT_TYPE)
        // The account and its token go into the device's account manager before the data manager
        // is told to use it; idle then lets the switch complete.
        AccountManager.get(context).addAccountExplicitly(account, "secret", null)
        AccountManager.get(context).setAuthToken(account, "ru.pelraro", "token")
        dataManager().setAccount(MailboxProfile(login))
        idle()
    }

    private fun idle() {
        // Work finishes on other threads and reports to the main looper, so the looper is idled
        // twenty times with 50 ms pauses, about a second, plus one final pass.
        repeat(20) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        ShadowLooper.idleMainLooper()
    }

    private fun <T> run(command: ru.pelraro.mailbox.cmd.Command<*, T>): T =
            command.execute(Locator.locate(context, ArbitrationActor::class.java)).getOrThrow(10, TimeUnit.SECONDS)

    @Test
    fun storedAndServerMailsAreReadThroughTheDataManager() {
        val inbox = MailBoxFolder("Inbox", MailBoxFolder.ID_INBOX).apply { accountName = login }
        run(LoadAccountFoldersCommand.ReplaceFoldersDbCommand(context, login, listOf(inbox)))
        val mails = listOf("m1", "m2").mapIndexed { i, id ->
            MailMessage().apply {
                // Dates of 1000 and 2000 ms make m2 the newer mail.
                this.id = id; accountName = login; folderId = MailBoxFolder.ID_INBOX; subject = "s$id"; date = Date(1000L * (i + 1))
            }
        }
        // Stored before signing in, so the first list observed comes from these rows.
        run(StoreMailsDbCommand(context, StoreMailsDbCommand.Params(login, MailBoxFolder.ID_INBOX, mails, false)))
        signIn()
        val manager = dataManager()
        val holder = ContentHolder(null, context)

        assertEquals(listOf("Inbox"), manager.getFolders(holder).map { it.name })
        // The accessor hands every action the same holder directly.
        val accessor = ContentAccessor { action -> action.access(holder) }
        val states = mutableListOf<AdapterState>()
        val useCase = manager.createFolderUseCase(accessor, MailBoxFolder.ID_INBOX, false, false, false)
        // Each observed call is answered with a callee that keeps only adapter states; the last
        // one is the list on screen.
        useCase.observe { call ->
            call.call(object : LoadItemsUseCase.Callee {
                override fun onRetry() {}
                override fun onPagingState(state: ru.pelraro.logic.usecase.AdsState) {}
                override fun onListState(state: ru.pelraro.logic.usecase.BottomBarState) {}
                override fun onAdapterState(state: AdapterState) { states += state }
                override fun setRefreshing(refreshing: Boolean) {}
            })
        }
        idle()
        // Newest date first: m2 (2000) before m1 (1000).
        assertEquals(listOf("m2", "m1"), states.last().items.map { (it as MailMessage).id })

        // A refresh loads the folder's first page from the server; the new mail is listed too.
        answers["/api/v1/messages/list"] = """{"messages": [{"id": "m3", "subject": "s3", "date": 3000, "unread": true},
            {"id": "m2", "subject": "sm2", "date": 2000}, {"id": "m1", "subject": "sm1", "date": 1000}]}"""
        useCase.refresh()
        idle()
        // m3, dated 3000, goes first, and m2 and m1 are each still listed once.
        assertEquals(listOf("m3", "m2", "m1"), states.last().items.map { (it as MailMessage).id })
    }

    @Test
    fun contentOfAnAccountThatIsNotSignedInIsRefused() {
        try {
            // Nothing was signed in during this test, so this account is not on the device.
            dataManager().getAccessibleContentOps("nobody@example.com")
            fail("an account that is not on the device must be refused")
        } catch (e: AuthAccess.AuthAccessException) {
            assertNotNull(e.message)
        }
    }

    @Test
    fun aSetPinLocksTheContentUntilItIsEntered() {
        signIn()
        // A PIN stored by an earlier run: not entered in this one.
        val hash = MessageDigest.getInstance("SHA-256").digest("1234".toByteArray()).joinToString("") { "%02x".format(it) }
        context.getSharedPreferences("pin_code", Context.MODE_PRIVATE).edit().putString("pin_hash", hash).commit()
        try {
            dataManager().checkAccess()
            fail("a PIN that was not entered must lock the content")
        } catch (e: PinAccess.PinAccessException) {
            assertNotNull(e.message)
        }
        // A wrong PIN leaves the content locked; checking the right one unlocks it for the data
        // manager, so the last checkAccess must not throw.
        assertEquals(CheckPinStatus.WRONG, PinCodeManager(context).checkPin(PinCode("4321")))
        assertEquals(CheckPinStatus.CORRECT, PinCodeManager(context).checkPin(PinCode("1234")))
        dataManager().checkAccess()
    }
}
