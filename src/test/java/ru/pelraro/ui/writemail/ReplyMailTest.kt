/*
 * Seeds the rule's server with one mail for an account of its own, signs in and drives the reply
 * flow under Robolectric, idling after each step so posted work runs. It first checks the fields
 * that the write screen fills from the mail. It then sends the reply and waits for the server to
 * list it. Last, it opens the thread from the Inbox and then the original mail from the thread,
 * and reads its body from the WebView that the read screen loaded.
 */
package ru.pelraro.ui.writemail

import android.view.View
import android.webkit.WebView
import android.widget.TextView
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.junit.Rule
import ru.pelraro.MailServerRule

/**
 * A reply to a mail of the mailbox opens the write screen filled from the mail: its sender as the
 * recipient, "Re:" before its subject, the mail quoted. The user taps the mail, then Reply. Sent, the
 * reply joins the mail's thread, whose row in the Inbox opens the thread's screen.
 */
@RunWith(RobolectricTestRunner::class)
class ReplyMailTest {

    @get:Rule
    val server = MailServerRule()

    /** An account of its own: the tests share the phone's mail database, and the reply stays in its Sent. */
    private val login = "lunch@mail.ru"

    @Test
    fun replyOpensTheWriteScreenFilledFromTheMail() {
        server.addMail(login, "Alice <alice@example.com>", "Lunch", "Shall we meet at noon?")
        val portal = signIn(login)
        assertTrue(texts(portal).contains("Lunch"))

        click(portal, "Lunch")
        // The mail went to the user alone: its reply menu offers no reply all.
        assertTrue(texts(portal).containsAll(listOf("Reply", "Forward")))
        assertFalse(texts(portal).contains("Reply all"))
        click(portal, "Reply")
        val write = start(shadowOf(portal).nextStartedActivity)
        // The loading spinner is gone once the mail is there.
        repeat(100) { if (ShadowDialog.getLatestDialog()?.isShowing == true) idle() }
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)

        // The sender's name comes back in quotes, unlike the From text that addMail was given.
        assertEquals("\"Alice\" <alice@example.com>", write.findViewById<TextView>(R.id.to_field).text.toString())
        assertEquals("Re: Lunch", write.findViewById<TextView>(R.id.subject).text.toString())
        val body = write.findViewById<TextView>(R.id.mailbox_create_new_body).text.toString()
        assertTrue(body, body.contains("alice@example.com") && body.contains("wrote:"))
        assertTrue(body, body.contains("> Shall we meet at noon?"))

        // Sent, the reply is in the mail's thread; the answered mail still opens from the Inbox, Sent seen first.
        write.findViewById<TextView>(R.id.mailbox_create_new_body).text = "Noon works."
        click(write, "Send")
        repeat(100) { if (server.mails(login, 500000L).isEmpty()) idle() }
        assertEquals("Re: Lunch", server.mails(login, 500000L).single()["subject"])
        // Sent is opened first and idled on until the reply shows; Inbox comes last, so the click
        // on Lunch below lands on the Inbox list.
        for (folder in listOf("Sent", "Inbox")) {
            portal.findViewById<View>(R.id.bottom_toolbar_folders).performClick()
            idle()
            click(portal, folder)
            repeat(50) { if (folder == "Sent" && !texts(portal).contains("Re: Lunch")) idle() }
        }
        click(portal, "Lunch")
        val thread = start(shadowOf(portal).nextStartedActivity)
        // Two messages: the seeded mail and the reply that just went out.
        assertTrue(texts(thread).containsAll(listOf("2 messages", "Re: Lunch", "Lunch")))
        click(thread, "Alice <alice@example.com>")
        val read = start(shadowOf(thread).nextStartedActivity)
        assertTrue(texts(read).containsAll(listOf("Lunch", "From:", "Alice")))
        // The read screen shows the body in a WebView, and the shadow keeps the last data given to
        // loadDataWithBaseURL, so the text is checked there.
        val page = views(read.window.decorView).filterIsInstance<WebView>().first()
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("Shall we meet at noon?"))
    }

}
