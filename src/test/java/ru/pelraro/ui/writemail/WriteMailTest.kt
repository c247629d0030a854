/*
 * Sends a new mail with three attachments, each added a different way, and checks both the sent
 * and the received copy on a server that the test starts itself. Before each test the server
 * starts and its address is written to the app's preferences; after the test it stops. Private
 * helpers find views by exact text among what is shown, start activities while keeping their
 * controllers, and idle after every step so posted work runs. The attach button's picker dialog,
 * the app's gallery screen and another app's GET_CONTENT picker each add one file before Send.
 */
package ru.pelraro.ui.writemail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import mailserver.MailApiServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import ru.pelraro.config.PrefsConfigurationRepository
import java.io.File
import java.time.Duration

/** From the main screen a new mail with files (an image of the device, a file from another app) is written and sent; the stand-in server holds it. */
@RunWith(RobolectricTestRunner::class)
class WriteMailTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test instance for each test, so each test gets its own server, started
     * and stopped by the methods below.
     */
    private val server = MailApiServer()
    /**
     * Filled by start() so that a test can take a screen through its lifecycle later, as the Send
     * check does with pause, stop and destroy.
     */
    private val controllers = mutableMapOf<Activity, ActivityController<*>>()

    @Before
    fun startServer() {
        server.start(0)
        // commit() stores the address synchronously, so it is in place before the first screen
        // starts.
        app.getSharedPreferences(PrefsConfigurationRepository.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(PrefsConfigurationRepository.KEY_MAIL_API_URL, server.url()).commit()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Ten rounds of running the main looper's due messages with 30 ms pauses, about 300 ms in all,
     * give work on other threads time to post back; the last idle runs whatever arrived during the
     * final pause.
     */
    private fun idle() {
        repeat(10) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(30)
        }
        ShadowLooper.idleMainLooper()
    }

    private fun start(intent: Intent): Activity {
        // An intent without a component is resolved through the package manager; the !! fails the
        // test when nothing matches.
        val component = intent.component ?: intent.resolveActivity(app.packageManager)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component!!.className) as Class<Activity>
        // setup() takes the activity through create, start and resume until it is visible.
        val controller = Robolectric.buildActivity(type, intent.setComponent(component)).setup()
        return controller.get().also {
            controllers[it] = controller
            idle()
        }
    }

    /**
     * Walks depth-first, parent before children; a view that isn't shown hides its whole subtree,
     * so lookups see only what a user could.
     */
    private fun views(view: View): Sequence<View> = when {
        !view.isShown -> emptySequence()
        view is ViewGroup -> sequenceOf(view) + (0 until view.childCount).asSequence().flatMap { views(view.getChildAt(it)) }
        else -> sequenceOf(view)
    }

    private fun texts(activity: Activity) = texts(activity.window.decorView)

    private fun texts(root: View) = views(root).filterIsInstance<TextView>().map { it.text.toString() }.toList()

    private fun click(activity: Activity, text: String) = click(activity.window.decorView, text)

    private fun click(root: View, text: String) {
        // first() throws when no shown TextView has exactly this text, which fails the test at the
        // step that broke; when several match, the first in tree order is tapped.
        views(root).filterIsInstance<TextView>().first { it.text.toString() == text }.performClick()
        idle()
    }

    /** Clicks the row that holds the text. */
    private fun clickRow(root: View, text: String) {
        var view: View = views(root).filterIsInstance<TextView>().first { it.text.toString() == text }
        // Climbs from the text to the nearest ancestor with a click listener; if none has one, the
        // loop stops at the root view and taps that.
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        idle()
    }

    private fun signIn(): Activity {
        val splash = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // Each nextStartedActivity call removes the intent it returns, so the call at the end gets
        // a later start than this one.
        val login = start(shadowOf(splash).nextStartedActivity)
        click(login, "Sign in")
        login.findViewById<ViewGroup>(R.id.chooser_services).getChildAt(0).performClick()
        idle()
        login.findViewById<TextView>(R.id.login).text = "user@mail.ru"
        login.findViewById<TextView>(R.id.password).text = "secret"
        click(login, "Sign in")
        click(login, "Start")
        return start(shadowOf(splash).nextStartedActivity)
    }

    private fun newMail(portal: Activity): Activity {
        portal.findViewById<View>(R.id.bottom_toolbar_actions).performClick()
        idle()
        // The actions drawer is a bottom sheet: a dialog over the main screen.
        val drawer = ShadowDialog.getLatestDialog()
        views(drawer.window!!.decorView).first { it.id == R.id.new_action_create_email }.performClick()
        idle()
        // If the main screen recorded no start, the application's record is tried; a null from
        // both fails the call to start().
        return start(shadowOf(portal).nextStartedActivity ?: shadowOf(app).nextStartedActivity)
    }

    private fun waitFor(condition: () -> Boolean) {
        // Up to 100 idle calls, about 30 seconds at 300 ms each. On timeout it returns quietly,
        // which is why each wait is followed by its own assertion.
        repeat(100) {
            if (condition()) return
            idle()
        }
    }

    @Test
    fun newMailWithAFileIsSentToTheRecipient() {
        server.addMail("bob@mail.ru", "Alice <alice@example.com>", "Welcome", "Bob's first mail")
        val portal = signIn()

        val write = newMail(portal)
        write.findViewById<TextView>(R.id.to_field).text = "bob@mail.ru"
        write.findViewById<TextView>(R.id.subject).text = "Report"
        write.findViewById<TextView>(R.id.mailbox_create_new_body).text = "The report is attached."
        // The attach button opens the device's picker: its strip shows the images of the device's storage.
        val photo = File(Environment.getExternalStorageDirectory(), "DCIM/Camera/photo.jpg")
        photo.parentFile!!.mkdirs()
        photo.writeText("jpeg bytes")
        val beach = File(photo.parentFile, "beach.png")
        beach.writeText("png bytes")
        // One minute older than photo.jpg; the strip checks below expect photo.jpg at index 0.
        beach.setLastModified(photo.lastModified() - 60_000)
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        write.findViewById<View>(R.id.attach).performClick()
        idle()
        var picker = ShadowDialog.getLatestDialog().window!!.decorView
        val strip = picker.findViewById<RecyclerView>(R.id.thumbnails_list)
        waitFor { strip.childCount == 2 }
        assertEquals("photo.jpg", strip.getChildAt(0).findViewById<View>(R.id.thumbnail).contentDescription)
        strip.getChildAt(0).performClick()
        idle()
        // "jpeg bytes" is 10 characters, so 10 bytes in UTF-8, which writeText uses by default;
        // tapping the first thumbnail gives one file of 10 B.
        assertTrue(texts(picker).contains("1 file, 10 B"))
        click(picker, "Attach")
        // Moves the main looper's clock 300 ms forward so messages posted with a delay run, which
        // idleMainLooper alone does not reach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        waitFor { texts(write).contains("photo.jpg") }
        assertTrue(texts(write).contains("photo.jpg"))

        // Its gallery action opens the device's gallery: its folders, then a folder's images to pick.
        write.findViewById<View>(R.id.attach).performClick()
        idle()
        click(ShadowDialog.getLatestDialog().window!!.decorView, "Gallery")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        idle()
        // Results don't pass on their own between the activities built here, so the request is
        // read, the gallery is started from it, and its result is handed back with receiveResult
        // below.
        val galleryRequest = shadowOf(write).nextStartedActivityForResult
        val gallery = start(galleryRequest.intent)
        waitFor { texts(gallery).contains("Camera") }
        clickRow(gallery.window.decorView, "Camera")
        val grid = gallery.findViewById<RecyclerView>(R.id.file_manager_recycler_view)
        waitFor { grid.childCount == 2 }
        (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<View>(R.id.thumbnail).tag.toString().startsWith(beach.path) }.performClick()
        idle()
        // Selects the menu item whose id is Menu.FIRST; the gallery then finishes and sets the
        // result that is passed on.
        shadowOf(gallery).clickMenuItem(android.view.Menu.FIRST)
        assertTrue(gallery.isFinishing)
        shadowOf(write).receiveResult(galleryRequest.intent, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent)
        waitFor { texts(write).contains("beach.png") }
        assertTrue(texts(write).contains("beach.png"))

        // Its other action is another app's picker, which gives back a file of the device's storage.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.txt")
        file.parentFile!!.mkdirs()
        file.writeText("quarterly numbers")
        write.findViewById<View>(R.id.attach).performClick()
        idle()
        picker = ShadowDialog.getLatestDialog().window!!.decorView
        click(picker, "Files from other apps")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        idle()
        val other = shadowOf(write).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, other.intent.action)
        shadowOf(write).receiveResult(other.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitFor { texts(write).contains("report.txt") }
        assertTrue(texts(write).contains("report.txt"))

        click(write, "Send")
        // The screen closes once the mail is stored; its going does not stop the send.
        waitFor { write.isFinishing }
        assertTrue(write.isFinishing)
        // Under Robolectric, finishing does not run the lifecycle on its own, so the kept
        // controller takes the screen through destroy before the server is checked.
        controllers.getValue(write).pause().stop().destroy()
        // Two mails for the recipient: the Welcome added at the start and the Report; the checks
        // below expect the Report as first().
        waitFor { server.mails("bob@mail.ru", 0L).size == 2 }
        val sent = server.mails("user@mail.ru", 500000L).single()
        assertEquals("Report", sent["subject"])
        assertEquals("bob@mail.ru", sent["to"])
        val received = server.mails("bob@mail.ru", 0L).first()
        assertEquals("Report", received["subject"])
        assertEquals("The report is attached.", received["body_plain"])
        // Both copies must carry all three files with exactly the bytes written to storage,
        // whichever way each was attached.
        for (mail in listOf(sent, received)) {
            @Suppress("UNCHECKED_CAST")
            val attachments = (mail["attachments"] as List<Map<String, Any>>).associateBy { it["name"] }
            assertEquals(setOf("photo.jpg", "beach.png", "report.txt"), attachments.keys)
            assertArrayEquals("png bytes".toByteArray(), attachments.getValue("beach.png")["bytes"] as ByteArray)
            assertArrayEquals("jpeg bytes".toByteArray(), attachments.getValue("photo.jpg")["bytes"] as ByteArray)
            assertArrayEquals("quarterly numbers".toByteArray(), attachments.getValue("report.txt")["bytes"] as ByteArray)
        }

        // Without a recipient the screen says so and nothing is sent.
        val empty = newMail(portal)
        empty.findViewById<TextView>(R.id.subject).text = "No one"
        click(empty, "Send")
        assertEquals("Enter the recipient's address", empty.findViewById<TextView>(R.id.to_field).error.toString())
        assertFalse(empty.isFinishing)
        // Still one sent mail: the refused attempt stored nothing on the server.
        assertEquals(1, server.mails("user@mail.ru", 500000L).size)
    }
}
