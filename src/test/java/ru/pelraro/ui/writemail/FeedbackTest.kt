/*
 * Drives the app under Robolectric from sign-in to a sent feedback mail: the bottom toolbar's
 * accounts button shows the Feedback entry, and its confirm dialog starts the write screen. A body
 * holding only the device's details is refused with a field error, and the screen stays open. With
 * a description put ahead of the details, the mail goes out, and the test waits until the rule's
 * server lists exactly one mail for the account.
 */
package ru.pelraro.ui.writemail

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.pelraro.Screens.click
import ru.pelraro.Screens.idle
import ru.pelraro.Screens.signIn
import ru.pelraro.Screens.start
import org.junit.Rule
import ru.pelraro.MailServerRule

/** The side menu's Feedback writes a mail to the support address; the stand-in server holds it. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val server = MailServerRule()

    @Test
    fun feedbackIsSentToTheSupportAddress() {
        val portal = signIn()
        portal.findViewById<View>(R.id.bottom_toolbar_accounts).performClick()
        idle()
        click(portal, "Feedback")
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Write to the support team?", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val write = start(shadowOf(portal).nextStartedActivity)
        val body = write.findViewById<TextView>(R.id.mailbox_create_new_body)
        // Idles until the details are in the body, at most 50 times; if they never arrive, the
        // startsWith check fails on an empty body.
        repeat(50) { if (body.text.isEmpty()) idle() }
        assertTrue(body.text.toString().startsWith("\n\n\n=====\nPlease write above this line\n=====\nOS: Android "))

        // With only the device's details the screen asks for a description and sends nothing.
        click(write, "Send")
        assertEquals("Describe the problem", body.error.toString())
        assertFalse(write.isFinishing)

        // The description goes before the details, which stay whole, because the last checks
        // expect it to be followed at once by the block's blank lines and separator.
        body.text = "The app crashes on start." + body.text
        click(write, "Send")
        repeat(50) { if (server.mails("user@mail.ru", 500000L).isEmpty()) idle() }
        assertTrue(write.isFinishing)
        val sent = server.mails("user@mail.ru", 500000L).single()
        assertEquals("feedback@pelraro.ru", sent["to"])
        assertTrue(sent["subject"].toString().startsWith("App|Android "))
        assertTrue(sent["body_plain"].toString().startsWith("The app crashes on start.\n\n\n=====\n"))
        assertTrue(sent["body_plain"].toString().contains("Accounts: user@mail.ru\nNumber of accounts: 1\n"))
    }
}
