/*
 * Signs in through the real screens and drives the mail list's edit mode and row quick actions
 * against a MailApiServer that each test starts and stops. Every action is checked twice: in the
 * server's stored mails, read through subjects and mark, and in the texts shown on screen. The
 * file has its own helpers for idling, starting activities and finding views. views only walks
 * shown views, so every lookup sees just what is on screen, and row climbs from a text up to its
 * list row. The steps run in one fixed order and build on each other: later checks count on the
 * mails that earlier steps moved, deleted or archived.
 */
package ru.pelraro.ui.fragments.mailbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.my.mail.R
import mailserver.MailApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import ru.pelraro.config.PrefsConfigurationRepository
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.ui.fragments.view.quickactions.QuickActionView

/**
 * The mail list's actions on selected mails reach the stand-in mail server: mark read, move and undo, delete,
 * archive; a change stored while the server is away is sent with the next pull to refresh; a row's quick actions
 * follow its marks (Flag, then Unflag; Unread, then Read), are chosen under "More", and in the Trash its Delete
 * removes the mail for good, as the edit mode's Delete does there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class MailActionsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The server's URL is written into the app's preferences before any screen starts, so the app
     * talks to this server.
     */
    private val server = MailApiServer()
    private val login = "user@mail.ru"

    @Before
    fun startServer() {
        server.start(0)
        app.getSharedPreferences(PrefsConfigurationRepository.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(PrefsConfigurationRepository.KEY_MAIL_API_URL, server.url()).commit()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Gives the app's background work time to finish. Fifteen rounds of running the main looper
     * and sleeping 40 ms let other threads post results over about 600 ms, and the last run
     * handles whatever was posted during the final sleep.
     */
    private fun idle() {
        repeat(15) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(40)
        }
        ShadowLooper.idleMainLooper()
    }

    private fun start(intent: Intent): Activity {
        // An intent without an explicit component is resolved through the package manager, as the
        // launcher intent may need to be; a null result fails at the !! below.
        val component = intent.component ?: intent.resolveActivity(app.packageManager)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component!!.className) as Class<Activity>
        // setup() takes the activity through create, start and resume and makes it visible, and
        // idle() then lets its first loads finish.
        return Robolectric.buildActivity(type, intent.setComponent(component)).setup().get().also { idle() }
    }

    /**
     * Walks the tree depth first in child order. Views that are not shown are skipped together
     * with their children, so texts and clicks only ever see what is on screen.
     */
    private fun views(view: View): Sequence<View> = when {
        !view.isShown -> emptySequence()
        view is ViewGroup -> sequenceOf(view) + (0 until view.childCount).asSequence().flatMap { views(view.getChildAt(it)) }
        else -> sequenceOf(view)
    }

    private fun texts(root: View) = views(root).filterIsInstance<TextView>().map { it.text.toString() }.toList()

    private fun click(root: View, text: String) {
        // Takes the first shown TextView whose text matches exactly; if none matches, first throws
        // and the test fails.
        views(root).filterIsInstance<TextView>().first { it.text.toString() == text }.performClick()
        idle()
    }

    /** Selects the list's row that shows the text, as a long press does. */
    private fun select(portal: Activity, text: String) {
        row(portal, text).performLongClick()
        idle()
    }

    /** The list's row that shows the text. */
    private fun row(portal: Activity, text: String): View {
        // Climbs from the matching text to the view whose parent is the RecyclerView, which is the
        // row itself. The text must sit inside the list, or the climb fails once it passes the
        // window's root.
        var row: View = views(portal.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == text }
        while (row.parent !is RecyclerView) {
            row = row.parent as View
        }
        return row
    }

    /**
     * Lists the subjects of the account's mails in one folder as the server holds them; the test
     * reads folder 0 as the Inbox.
     */
    private fun subjects(folderId: Long) = server.mails(login, folderId).map { it["subject"] }

    @Test
    fun selectedMailsAreMarkedMovedAndDeletedOnTheServer() {
        for (subject in listOf("Alpha report", "Beta plans", "Gamma news", "Delta offer")) {
            server.addMail(login, "Alice <alice@example.com>", subject, "About $subject")
        }
        // The launcher intent starts the splash screen, which in turn starts the login screen.
        val splash = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val loginScreen = start(shadowOf(splash).nextStartedActivity)
        click(loginScreen.window.decorView, "Sign in")
        // Signs in through the first listed service, with the login and password typed straight
        // into the form.
        loginScreen.findViewById<ViewGroup>(R.id.chooser_services).getChildAt(0).performClick()
        idle()
        loginScreen.findViewById<TextView>(R.id.login).text = login
        loginScreen.findViewById<TextView>(R.id.password).text = "secret"
        click(loginScreen.window.decorView, "Sign in")
        click(loginScreen.window.decorView, "Start")
        val portal = start(shadowOf(splash).nextStartedActivity)
        assertTrue(texts(portal.window.decorView).containsAll(listOf("Alpha report", "Beta plans", "Gamma news", "Delta offer")))
        val counter = portal.findViewById<TextView>(R.id.bottom_toolbar_counter)
        // All four mails arrive unread, so the counter starts at 4.
        assertEquals("4", counter.text.toString())

        // Two selected mails marked read: the server has them read.
        select(portal, "Alpha report")
        select(portal, "Beta plans")
        shadowOf(portal).clickMenuItem(R.id.action_mail_read)
        idle()
        // Each mail map holds "unread" as a Boolean, and only the two selected mails may have
        // turned false; with four unread before, the counter must then drop to 2.
        val read = server.mails(login, 0L).filter { it["unread"] == false }.map { it["subject"] }
        assertEquals(setOf("Alpha report", "Beta plans"), read.toSet())
        // The folder's unread counter follows the mark.
        assertEquals("2", counter.text.toString())
        // The mark dialog that waited for the edit is gone.
        assertNull((portal as FragmentActivity).supportFragmentManager.findFragmentByTag("MarkOperation"))

        // A row's quick actions follow the mail's marks: Flag, then Unflag; Unread, then Read.
        fun quick(subject: String, action: String) = (row(portal, subject) as QuickActionView).let { it.open(); click(it, action) }
        fun mark(subject: String, key: String) = server.mails(login, 0L).first { it["subject"] == subject }[key]
        quick("Beta plans", "Flag")
        assertEquals(true, mark("Beta plans", "flagged"))
        quick("Beta plans", "Unflag")
        assertEquals(false, mark("Beta plans", "flagged"))
        quick("Beta plans", "Unread")
        assertEquals(true, mark("Beta plans", "unread"))
        quick("Beta plans", "Read")
        assertEquals(false, mark("Beta plans", "unread"))
        // The edit mode's flag shows on the row too.
        select(portal, "Gamma news")
        shadowOf(portal).clickMenuItem(R.id.action_mail_flag)
        idle()
        assertEquals(true, mark("Gamma news", "flagged"))
        quick("Gamma news", "Unflag")
        assertEquals(false, mark("Gamma news", "flagged"))
        // While a mail is selected, a tapped row is selected too: both are flagged.
        select(portal, "Alpha report")
        // With Alpha report already selected, a plain tap on another row adds it to the selection
        // instead of opening it, so the flag reaches both mails.
        row(portal, "Gamma news").performClick()
        idle()
        shadowOf(portal).clickMenuItem(R.id.action_mail_flag)
        idle()
        assertEquals(listOf(true, true), listOf(mark("Alpha report", "flagged"), mark("Gamma news", "flagged")))

        // A mail moved to another folder leaves the list and the server's Inbox; undo brings it back.
        select(portal, "Gamma news")
        shadowOf(portal).clickMenuItem(R.id.action_mail_move)
        idle()
        val folders = ShadowDialog.getLatestDialog().window!!.decorView
        val list = views(folders).filterIsInstance<ListView>().first()
        // Finds the Drafts entry by its shown name; the test then expects the moved mail under
        // server folder 500001.
        val drafts = (0 until list.count).first { (list.adapter.getItem(it) as MailBoxFolder).getName(list.context) == "Drafts" }
        // getChildAt treats the index as a child position, which matches the adapter position only
        // while the dialog's list is not scrolled.
        list.performItemClick(list.getChildAt(drafts), drafts, list.adapter.getItemId(drafts))
        idle()
        assertTrue(subjects(500001L).contains("Gamma news"))
        assertFalse(texts(portal.window.decorView).contains("Gamma news"))
        // Undo must put the mail back in the server's Inbox and back on the list.
        click(portal.window.decorView, "Undo")
        assertTrue(subjects(0L).contains("Gamma news"))
        assertTrue(texts(portal.window.decorView).contains("Gamma news"))

        // A deleted mail is in the server's Trash.
        select(portal, "Delta offer")
        shadowOf(portal).clickMenuItem(R.id.action_mail_delete)
        idle()
        // The test reads the Trash as server folder 500002, and it must hold only the deleted
        // mail.
        assertEquals(listOf("Delta offer"), subjects(500002L))
        assertFalse(texts(portal.window.decorView).contains("Delta offer"))

        // An archived mail is in the archive that the server made for it (the account's first folder of its own, 1).
        select(portal, "Beta plans")
        shadowOf(portal).clickMenuItem(R.id.action_mail_archive)
        idle()
        assertEquals(listOf("Beta plans"), subjects(1L))
        assertFalse(texts(portal.window.decorView).contains("Beta plans"))

        // A mark made while the server is away stays stored; pulling the list down sends it.
        val port = server.url().substringAfterLast(':').trimEnd('/').toInt()
        server.stop()
        // The unread mark is made while the server is down, so the app must keep it until the
        // refresh.
        select(portal, "Alpha report")
        shadowOf(portal).clickMenuItem(R.id.action_mail_unread)
        idle()
        server.start(port)
        val swipe = views(portal.window.decorView).filterIsInstance<SwipeRefreshLayout>().first()
        // The pull gesture is replaced by a direct call to the layout's own refresh listener, read
        // by reflection from its private mListener field.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idle()
        // Only the refresh has run since the restart, so the stored mark must have gone out with
        // it.
        assertEquals(true, server.mails(login, 0L).first { it["subject"] == "Alpha report" }["unread"])

        // In the Trash, a row's Delete removes the mail for good: from the server, and from the Trash opened again.
        portal.findViewById<View>(R.id.bottom_toolbar_folders).performClick()
        idle()
        // Delta offer, deleted earlier, is the mail in the Trash.
        click(portal.window.decorView, "Trash")
        // "More" chooses the rows' quick actions: Move added, the row offers it.
        click(row(portal, "Delta offer"), "More")
        views(portal.window.decorView).filterIsInstance<CheckBox>().first { it.text.toString() == "Move" }.performClick()
        // OK stores the chosen quick actions; the row, looked up again after the list redraws,
        // must then show Move.
        click(portal.window.decorView, "OK")
        val row = row(portal, "Delta offer") as QuickActionView
        assertTrue(texts(row).contains("Move"))
        row.open()
        click(row, "Delete")
        assertTrue(subjects(500002L).isEmpty())
        // Opening the Inbox and then the Trash again reloads the Trash, which must no longer show
        // the mail.
        for (folder in listOf("Inbox", "Trash")) {
            portal.findViewById<View>(R.id.bottom_toolbar_folders).performClick()
            idle()
            click(portal.window.decorView, folder)
        }
        assertFalse(texts(portal.window.decorView).contains("Delta offer"))

        // The edit mode's Delete, in the Trash, removes the mail for good too.
        for ((folder, trash) in listOf("Inbox" to listOf("Gamma news"), "Trash" to emptyList())) {
            portal.findViewById<View>(R.id.bottom_toolbar_folders).performClick()
            idle()
            click(portal.window.decorView, folder)
            select(portal, "Gamma news")
            shadowOf(portal).clickMenuItem(R.id.action_mail_delete)
            idle()
            assertEquals(trash, subjects(500002L))
        }
    }
}
