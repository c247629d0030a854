/*
 * Takes the app from the launcher through the login screen to the mailbox. It then checks the mail
 * list, a refresh that picks up new mail, the folders drawer, and a second launch once the account
 * is on the device. Mails are added to the server before each step that must list them. Navigation
 * starts activities by hand from the intents the app records, and the main looper runs after each
 * tap.
 */
package ru.pelraro.ui.portal

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.my.mail.R
import ru.pelraro.Screens.idle
import ru.pelraro.Screens.launch
import ru.pelraro.Screens.start
import ru.pelraro.Screens.texts
import ru.pelraro.Screens.views
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.junit.Rule
import ru.pelraro.MailServerRule

/** From the launcher through the login screen to the mailbox, whose mails come from the stand-in mail server. */
@RunWith(RobolectricTestRunner::class)
class MailboxTest {

    @get:Rule
    val server = MailServerRule()

    /**
     * Taps the first TextView whose text equals text exactly, then runs the looper.
     */
    private fun click(activity: Activity, text: String) {
        views(activity.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == text }.performClick()
        idle()
    }

    @Test
    fun signedInTheMailboxListsTheServersMails() {
        server.addMail("user@mail.ru", "Alice <alice@example.com>", "Hello there", "First mail")
        server.addMail("user@mail.ru", "Bob <bob@example.com>", "Meeting", "Second mail")

        val splash = launch()
        val login = start(shadowOf(splash).nextStartedActivity)
        click(login, "Sign in")
        // The first entry of the services chooser opens the login and password form.
        login.findViewById<ViewGroup>(R.id.chooser_services).getChildAt(0).performClick()
        idle()
        login.findViewById<TextView>(R.id.login).text = "user@mail.ru"
        login.findViewById<TextView>(R.id.password).text = "secret"
        click(login, "Sign in")
        click(login, "Start")

        // After the sign-in steps it is the launcher, not the login screen, that starts the
        // mailbox.
        val portal = start(shadowOf(splash).nextStartedActivity)
        assertTrue(portal is MailPortalActivity)
        assertTrue(texts(portal).containsAll(listOf("Inbox", "Alice <alice@example.com>", "Hello there", "Bob <bob@example.com>", "Meeting")))

        // A mail that the server gets later is listed after a pull down.
        server.addMail("user@mail.ru", "Carol <carol@example.com>", "Fresh news", "Third mail")
        val refresh = views(portal.window.decorView).filterIsInstance<SwipeRefreshLayout>().first()
        // SwipeRefreshLayout offers no getter for its listener, so the mListener field is read by
        // reflection and called as a pull down would.
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        idle()
        assertTrue(texts(portal).contains("Fresh news"))

        // The drawer lists the account's folders; an empty one shows the empty state.
        portal.findViewById<View>(R.id.bottom_toolbar_folders).performClick()
        idle()
        assertTrue(texts(portal).containsAll(listOf("Inbox", "Sent", "Drafts", "Spam", "Trash")))
        click(portal, "Sent")
        // Only the texts shown from these four are compared. The Sent folder's title and its empty
        // state remain, with neither the Inbox nor its mail.
        assertEquals(setOf("Sent", "No letters here"), texts(portal).filter { it in setOf("Inbox", "Sent", "No letters here", "Hello there") }.toSet())

        // With the account on the device, the launcher opens the mailbox at once.
        val next = shadowOf(launch()).nextStartedActivity
        assertEquals(MailPortalActivity::class.java.name, next.component!!.className)
    }
}
