/*
 * Opens mails from the list that signIn leaves on screen. It checks their header, body and read
 * state on the server, moving with Next and Previous, and attachments opened through the gallery
 * screen. The body is read from the data of the WebView's last loadDataWithBaseURL, which the
 * shadow keeps. The attachment tests first mount external storage and grant the write permission.
 * They add the file to the mail whose id addMail returned, and run the looper until the download
 * shows.
 */
package ru.pelraro.ui.readmail

import android.app.Activity
import android.Manifest
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.my.mail.R
import ru.pelraro.Screens.click
import ru.pelraro.Screens.idle
import ru.pelraro.Screens.signIn
import ru.pelraro.Screens.start
import ru.pelraro.Screens.texts
import ru.pelraro.Screens.views
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import ru.pelraro.ui.fragments.mailbox.MailViewFragment
import org.junit.Rule
import ru.pelraro.MailServerRule

/** Signed in as in MailboxTest, a tap on a mail of the list opens it: its sender, subject, date and body show, and it is read on the server. */
@RunWith(RobolectricTestRunner::class)
class ReadMailTest {

    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val server = MailServerRule()

    @Test
    fun aTappedMailShowsItsHeaderAndBody() {
        server.addMail("user@mail.ru", "Alice <alice@example.com>", "Hello there", "Lunch at noon?")

        val portal = signIn()
        // The list's toolbar shows the folder's name, which the check below expects to vanish once
        // a mail is open.
        assertTrue(texts(portal).contains("Inbox"))
        click(portal, "Hello there")

        val shown = texts(portal)
        assertTrue(shown.containsAll(listOf("Hello there", "From:", "Alice")))
        val body = views(portal.window.decorView).filterIsInstance<WebView>().first()
        // The shadow WebView records the last data loaded, so the body text is found there without
        // rendering.
        assertTrue(shadowOf(body).lastLoadDataWithBaseURL.data.contains("Lunch at noon?"))
        // The mail was opened by the user: the server has it read.
        assertEquals(false, server.mails("user@mail.ru", 0).first { it["subject"] == "Hello there" }["unread"])
        // The toolbar shows no folder over the mail; Back returns to the list under it.
        assertFalse(texts(portal).contains("Inbox"))
        portal.onBackPressed()
        idle()
        assertTrue(texts(portal).contains("Inbox"))
    }

    @Test
    fun nextAndPreviousMoveToTheOtherMailOfTheList() {
        server.addMail("user@mail.ru", "Alice <alice@example.com>", "First mail", "One.")
        server.addMail("user@mail.ru", "Bob <bob@example.com>", "Second mail", "Two.")

        val portal = signIn()
        // The order of the two mails is read from the screen, so the test does not rely on which
        // one the list puts first.
        val subjects = texts(portal).filter { it == "First mail" || it == "Second mail" }
        click(portal, subjects[0])
        // What the open mail's view shows (the list stays under it).
        val mailView = { texts((portal as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MailViewFragment>().single().requireView()) }
        val body = { shadowOf(views(portal.window.decorView).filterIsInstance<WebView>().first()).lastLoadDataWithBaseURL.data }
        assertTrue(mailView().contains(subjects[0]))
        click(portal, "Next")
        // The other mail of the list shows in place of the first, and it was read on the server too.
        assertTrue(mailView().contains(subjects[1]))
        assertFalse(mailView().contains(subjects[0]))
        // The body expected is the one belonging to whichever subject came second in the list.
        assertTrue(body().contains(if (subjects[1] == "Second mail") "Two." else "One."))
        // Both mails have been opened, so none is left unread.
        assertTrue(server.mails("user@mail.ru", 0).none { it["unread"] == true })
        click(portal, "Previous")
        assertTrue(mailView().contains(subjects[0]))
        assertFalse(mailView().contains(subjects[1]))
        // Back returns to the list, not to the mail seen before.
        portal.onBackPressed()
        idle()
        assertTrue(texts(portal).containsAll(listOf("Inbox", "First mail", "Second mail")))
    }

    @Test
    fun aTappedAttachmentOpensOnceDownloaded() {
        // addMail returns the mail's id. It is used both to attach the file and to find the folder
        // the download lands in.
        val id = server.addMail("user@mail.ru", "Alice <alice@example.com>", "The notes", "See the file.")
        val bytes = "Minutes of the meeting".toByteArray()
        server.addAttachment("user@mail.ru", id, "notes.txt", "text/plain", bytes)
        // A device with its storage mounted, where the user let the app save files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val portal = signIn()
        click(portal, "The notes")
        assertTrue(texts(portal).contains("notes.txt"))
        click(portal, "notes.txt")

        // The gallery's file page shows the file once downloaded, and its Open hands it to a viewer.
        val gallery = start(shadowOf(portal).nextStartedActivity)
        // The download runs off the main thread. The looper is run up to 100 times until Open
        // shows, then no further.
        repeat(100) { if (!texts(gallery).contains("Open")) idle() }
        assertTrue(texts(gallery).containsAll(listOf("notes.txt", "Open")))
        click(gallery, "Open")
        val chooser = shadowOf(gallery).nextStartedActivity
        // Open starts a chooser whose EXTRA_INTENT extra holds the view intent for the file.
        val view = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("text/plain", view.type)
        // The viewer gets the file downloaded into the mail's folder on the storage (the path that the
        // content uri names; the shadows can't close a provider's stream on this JDK).
        val file = java.io.File(Environment.getExternalStorageDirectory(), "user@mail.ru/$id/notes.txt")
        // The path runs from the storage directory through the account's folder, then the mail's
        // id and the name. For a mail with id 7 it ends in 7/notes.txt under the account's folder.
        assertTrue(view.data!!.path!!.endsWith("user@mail.ru/$id/notes.txt"))
        // The saved file holds exactly the bytes the server was given.
        assertTrue(file.readBytes().contentEquals(bytes))
    }

    @Test
    fun aTappedImageShowsOnTheGalleryPage() {
        val id = server.addMail("user@mail.ru", "Alice <alice@example.com>", "The photo", "Look.")
        // The attachment is a 40 by 30 PNG built in memory, so the decoded size can be checked
        // against it.
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        server.addAttachment("user@mail.ru", id, "beach.png", "image/png", png)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val portal = signIn()
        click(portal, "The photo")
        click(portal, "beach.png")

        // The gallery's image page shows the downloaded picture, decoded at its size.
        val gallery = start(shadowOf(portal).nextStartedActivity)
        val image = gallery.findViewById<android.widget.ImageView>(R.id.image)
        // The picture loads off the main thread, so the looper runs until a drawable is set, at
        // most 100 times.
        repeat(100) { if (image.drawable == null) idle() }
        val bitmap = (image.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        // The picture shows at its own 40 by 30 size, so it is not scaled down on decoding.
        assertEquals(40, bitmap.width)
        assertEquals(30, bitmap.height)
        assertTrue(image.isShown)
    }
}
