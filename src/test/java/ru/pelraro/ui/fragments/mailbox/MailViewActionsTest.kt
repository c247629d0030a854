/*
 * Drives the open mail's actions under Robolectric. Each test seeds mails on the MailServerRule
 * server, signs in, opens a mail by tapping its subject, and triggers an action through the
 * toolbar menu or a header view. It then lets the main looper run and checks both the server's
 * records and the on-screen texts. The private helpers search the live view tree for toolbars, the
 * newest MailViewFragment and its WebView, so they read whatever pane the previous step left
 * showing. Downloads serves the MediaStore authority, so saving attachments writes real files into
 * a cache folder that the test reads back.
 */
package ru.pelraro.ui.fragments.mailbox

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.pelraro.MailServerRule
import ru.pelraro.Screens.click
import ru.pelraro.Screens.idle
import ru.pelraro.Screens.signIn
import ru.pelraro.Screens.start
import ru.pelraro.Screens.texts
import ru.pelraro.Screens.views
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.readmail.ReadActivity
import java.io.File
import java.net.URI

/**
 * The open mail's own actions, from its menu and its header: each reaches the stand-in server and
 * shows in the list; after a move the pane closes, on the read screen the next mail shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class MailViewActionsTest {

    /**
     * The rule wraps each test, so every test starts from only the mails it adds itself.
     */
    @get:Rule
    val server = MailServerRule()

    /**
     * Each test gets a fresh folder for its eml files, deleted after the test.
     */
    @get:Rule
    val files = TemporaryFolder()

    private val login = "user@mail.ru"

    /**
     * Keeps the server's order, so asserting a one-element list also proves the folder holds
     * nothing else.
     */
    private fun subjects(folderId: Long) = server.mails(login, folderId).map { it["subject"] }

    /**
     * Searches folder 0 only and throws if the subject is absent, so it fits only mails that
     * stayed there.
     */
    private fun mail(subject: String) = server.mails(login, 0L).first { it["subject"] == subject }

    /**
     * Gives null when no toolbar in the window carries the id; callers use !!, so a missing item
     * fails the test at that point.
     */
    private fun menuItem(activity: Activity, id: Int) =
        views(activity.window.decorView).filterIsInstance<Toolbar>().mapNotNull { it.menu.findItem(id) }.firstOrNull()

    /** Taps the open mail's menu item, which must be offered. */
    private fun tap(activity: Activity, id: Int) {
        // first throws when no toolbar has the item, so an action that was never inflated fails
        // here instead of doing nothing.
        val toolbar = views(activity.window.decorView).filterIsInstance<Toolbar>().first { it.menu.findItem(id) != null }
        assertTrue(toolbar.menu.findItem(id).isVisible && toolbar.menu.findItem(id).isEnabled)
        // Dispatches through the menu itself, reaching the same handler as a tap; idle then drains
        // posted work such as the server calls.
        toolbar.menu.performIdentifierAction(id, 0)
        idle()
    }

    /**
     * lastOrNull takes the most recently added fragment; null means no mail pane is attached,
     * which the archive check relies on.
     */
    private fun mailView(activity: Activity) =
        (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MailViewFragment>().lastOrNull()

    /**
     * Reads what the pane's first WebView last got through loadDataWithBaseURL; if it never loaded
     * data, .data on the null value throws.
     */
    private fun body(activity: Activity) =
        shadowOf(views(mailView(activity)!!.requireView()).filterIsInstance<WebView>().first()).lastLoadDataWithBaseURL.data

    private fun openFolder(portal: Activity, name: String) {
        // The folders button opens the folder list, and the click by name picks the folder to
        // show.
        portal.findViewById<View>(R.id.bottom_toolbar_folders).performClick()
        idle()
        click(portal, name)
    }

    @Test
    fun theMenuMovesTheOpenMailOnTheServer() {
        // Four mails let each action below have its own mail, while the others stay tappable in
        // the list.
        for (subject in listOf("Alpha report", "Beta plans", "Gamma news", "Delta offer")) {
            server.addMail(login, "Alice <alice@example.com>", subject, "About $subject")
        }
        val portal = signIn()

        // Archived: in the archive that the server made (the account's first folder, 1); the pane closes.
        click(portal, "Alpha report")
        tap(portal, R.id.toolbar_mailview_action_archive)
        assertEquals(listOf("Alpha report"), subjects(1L))
        // null means the fragment was removed from the manager, not merely hidden.
        assertEquals(null, mailView(portal))
        assertFalse(texts(portal).contains("Alpha report"))
        // The closed pane's mail view no longer observes the data manager.
        val observers = android.database.Observable::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
            .get(CommonDataManager.getInstance(portal)) as List<*>
        // Reads Observable's private mObservers by reflection; enclosingClass catches any
        // anonymous or inner listener declared in MailViewFragment that the closed pane left
        // registered.
        assertTrue(observers.none { it!!.javaClass.enclosingClass == MailViewFragment::class.java })

        // Moved into the folder picked.
        click(portal, "Beta plans")
        tap(portal, R.id.toolbar_mailview_action_move)
        val list = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<ListView>().first()
        // Finds the row by the folder's displayed name, then clicks it with the adapter's own id,
        // as a real tap would pass.
        val drafts = (0 until list.count).first { (list.adapter.getItem(it) as MailBoxFolder).getName(list.context) == "Drafts" }
        // getChildAt indexes only rows that are laid out, so this works while the Drafts row is
        // among them.
        list.performItemClick(list.getChildAt(drafts), drafts, list.adapter.getItemId(drafts))
        idle()
        assertEquals(listOf("Beta plans"), subjects(500001L))
        assertFalse(texts(portal).contains("Beta plans"))

        // Deleted: into the Trash. Spam: into Spam, which offers "not spam" instead.
        click(portal, "Gamma news")
        tap(portal, R.id.toolbar_mailview_action_delete)
        assertEquals(listOf("Gamma news"), subjects(500002L))
        click(portal, "Delta offer")
        // The unspam item exists but stays hidden outside Spam; the check after opening Spam
        // mirrors this.
        assertFalse(menuItem(portal, R.id.toolbar_mailview_action_unspam)!!.isVisible)
        tap(portal, R.id.toolbar_mailview_action_spam)
        assertEquals(listOf("Delta offer"), subjects(950L))
        // With all four mails gone from folder 0, each action moved its mail rather than copying
        // it.
        assertTrue(subjects(0L).isEmpty())

        openFolder(portal, "Spam")
        click(portal, "Delta offer")
        assertFalse(menuItem(portal, R.id.toolbar_mailview_action_spam)!!.isVisible)
        tap(portal, R.id.toolbar_mailview_action_unspam)
        assertEquals(listOf("Delta offer"), subjects(0L))

        // In the Trash a delete asks first (Cancel keeps the mail), then removes the mail for good, as the list does there.
        openFolder(portal, "Trash")
        click(portal, "Gamma news")
        tap(portal, R.id.toolbar_mailview_action_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        // Cancel left the mail where it was, so the server call runs only after the positive
        // button.
        assertEquals(listOf("Gamma news"), subjects(500002L))
        tap(portal, R.id.toolbar_mailview_action_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(subjects(500002L).isEmpty())
        assertFalse(texts(portal).contains("Gamma news"))
        openFolder(portal, "Inbox")
        // Switching away and back shows Trash afresh, so the check below also covers the list
        // after a reload.
        openFolder(portal, "Trash")
        assertFalse(texts(portal).contains("Gamma news"))
    }

    @Test
    fun newslettersUnsubscribeAndFilesAreSharedTogether() {
        val eml = files.newFile("deals.eml")
        eml.writeText("From: Shop <news@shop.example>\r\nTo: $login\r\nSubject: Weekly deals\r\n" +
            "List-Unsubscribe: <mailto:unsubscribe@shop.example>\r\n\r\nThis week's deals.\r\n")
        // Imports the raw message, so its List-Unsubscribe header reaches the server as written.
        server.loadEml(eml)
        val id = server.addMail(login, "Bob <bob@example.com>", "Two files", "Both attached.")
        server.addAttachment(login, id, "a.txt", "text/plain", "first".toByteArray())
        server.addAttachment(login, id, "b.txt", "text/plain", "second".toByteArray())
        // FileProvider keeps the folders of the first test that used it (the test's own temporary app folders).
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // The device's Downloads, where the user let the app save files.
        Robolectric.setupContentProvider(Downloads::class.java, MediaStore.AUTHORITY)
        // Granted before sign-in, so the save action finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val portal = signIn()

        // A newsletter offers to unsubscribe, and the server then has the sender unsubscribed.
        click(portal, "Weekly deals")
        tap(portal, R.id.toolbar_mailview_action_unsubscribe)
        // The server records the sender's From address, not the mailto target of the header.
        assertEquals(listOf("news@shop.example"), server.user(login)!!["unsubscribed"])
        // Back closes the pane, so the next tap opens a fresh mail view.
        portal.onBackPressed()
        idle()

        // A mail that is none offers no unsubscribe; its two files are saved, and shared, in one go.
        click(portal, "Two files")
        assertFalse(menuItem(portal, R.id.toolbar_mailview_action_unsubscribe)!!.isVisible)
        tap(portal, R.id.toolbar_mailview_action_save_all_attachments)
        assertEquals(portal.getString(R.string.files_saved_to_downloads), ShadowToast.getTextOfLatestToast())
        // Reads the files that Downloads.openFile created, so this checks both names and contents.
        assertEquals(mapOf("a.txt" to "first", "b.txt" to "second"),
            Downloads.folder.listFiles()!!.associate { it.name to it.readText() })
        tap(portal, R.id.toolbar_mailview_action_share_all_attachments)
        // The chooser is taken from the application's started activities; its EXTRA_INTENT carries
        // the real share intent.
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.action)
        // Each shared uri is opened through the content resolver and read whole; the set
        // comparison ignores the order of the uris.
        val shared = share.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
            .map { portal.contentResolver.openInputStream(it)!!.use { input -> String(input.readBytes()) } }
        assertEquals(setOf("first", "second"), shared.toSet())
    }

    @Test
    fun theHeaderMarksTheMailAndDarkModeAndRetryRenderItAgain() {
        server.addMail(login, "Alice <alice@example.com>", "Hello there", "Lunch at noon?")
        server.addMail(login, "Bob <bob@example.com>", "Later", "Tomorrow then.")
        val portal = signIn()
        click(portal, "Hello there")

        // The header's flag and read marks reach the server.
        val flag = portal.findViewById<View>(R.id.mailbox_mailmessage_content_flagged)
        flag.performClick()
        idle()
        // Two clicks toggle the flag on and back off on the server.
        assertEquals(true, mail("Hello there")["flagged"])
        flag.performClick()
        idle()
        assertEquals(false, mail("Hello there")["flagged"])
        // Opening the mail already marked it read, so the next click on the read mark makes it
        // unread again.
        assertEquals(false, mail("Hello there")["unread"])
        portal.findViewById<View>(R.id.mailbox_mailmessage_content_readed).performClick()
        idle()
        assertEquals(true, mail("Hello there")["unread"])

        // Dark mode renders the body again: light text on a dark page; again, the mail's own colours.
        val light = body(portal)
        tap(portal, R.id.toolbar_mailview_action_toggle_dark_mode)
        assertTrue(body(portal).contains("html,body{background-color:#121212;color:#E0E0E0;}"))
        assertTrue(body(portal).contains("background:'#121212'"))
        assertTrue(body(portal).contains("Lunch at noon?"))
        tap(portal, R.id.toolbar_mailview_action_toggle_dark_mode)
        assertEquals(light, body(portal))
        portal.onBackPressed()
        idle()

        // A mail that fails to load shows Retry, which loads it once the server answers again.
        val port = URI(server.url()).port
        server.stop()
        // Tapped while the server is down, so loading fails and the pane offers Retry.
        click(portal, "Later")
        server.start(port)
        click(portal, "Retry")
        assertTrue(body(portal).contains("Tomorrow then."))
    }

    @Test
    fun onTheReadScreenAnArchiveShowsTheNextMailAndUpClosesIt() {
        server.addMail(login, "Alice <alice@example.com>", "Trip plans", "Shall we go on Friday?")
        server.addMail(login, "Bob <bob@example.com>", "Re: Trip plans", "Friday suits me.")
        server.addMail(login, "Carol <carol@example.com>", "Re: Trip plans", "Count me in.")
        val portal = signIn()
        click(portal, "Re: Trip plans")
        val thread = start(shadowOf(portal).nextStartedActivity)
        click(thread, "Bob <bob@example.com>")
        // Cast to ReadActivity to reach its mailViewFragment.
        val read = start(shadowOf(thread).nextStartedActivity) as ReadActivity

        tap(read, R.id.toolbar_mailview_action_archive)
        assertEquals(listOf("Re: Trip plans"), subjects(1L))
        // After the archive the same read screen now shows Alice's mail instead of closing.
        assertTrue(texts(read.mailViewFragment!!.requireView()).contains("Alice"))

        // android.R.id.home is the toolbar's Up item.
        shadowOf(read).clickMenuItem(android.R.id.home)
        idle()
        assertTrue(read.isFinishing)
    }
}

/** The device's Downloads (MediaStore's collection): each file added is a file of one folder. */
class Downloads : ContentProvider() {
    /**
     * Companion state is shared by every instance the test registers, so ids keep counting across
     * inserts.
     */
    companion object {
        /**
         * Lives in the app's cache dir, which the test can list directly.
         */
        val folder = File(RuntimeEnvironment.getApplication().cacheDir, "downloads")
        /**
         * A name's position plus one is its row id.
         */
        private val names = mutableListOf<String>()
    }

    override fun onCreate() = true

    /**
     * First insert of a.txt returns id 1, then b.txt id 2; values must hold DISPLAY_NAME, as !!
     * throws otherwise.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        names += values!!.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)
        return ContentUris.withAppendedId(uri, names.size.toLong())
    }

    /**
     * For id 2 it opens names[1], b.txt, creating the folder first; the mode string, such as "w",
     * is parsed into open flags.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        folder.mkdirs()
        val file = File(folder, names[ContentUris.parseId(uri).toInt() - 1])
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    /**
     * Queries and type lookups answer null, and updates and deletes change nothing, so only insert
     * and openFile carry data.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
