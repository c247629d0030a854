package ru.pelraro.ui.writemail

import android.content.Context
import android.widget.TextView
import com.my.mail.R
import mailserver.MailApiServer
import ru.pelraro.Screens.click
import ru.pelraro.Screens.idle
import ru.pelraro.Screens.signIn
import ru.pelraro.Screens.start
import ru.pelraro.Screens.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.pelraro.config.PrefsConfigurationRepository

/**
 * A reply to a mail of the mailbox opens the write screen filled from the mail: its sender as the
 * recipient, "Re:" before its subject, the mail quoted. The user taps the mail, then Reply.
 */
@RunWith(RobolectricTestRunner::class)
class ReplyMailTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = MailApiServer()

    @Before
    fun startServer() {
        server.start(0)
        app.getSharedPreferences(PrefsConfigurationRepository.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(PrefsConfigurationRepository.KEY_MAIL_API_URL, server.url()).commit()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun replyOpensTheWriteScreenFilledFromTheMail() {
        server.addMail("user@mail.ru", "Alice <alice@example.com>", "Lunch", "Shall we meet at noon?")
        val portal = signIn()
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

        assertEquals("\"Alice\" <alice@example.com>", write.findViewById<TextView>(R.id.to_field).text.toString())
        assertEquals("Re: Lunch", write.findViewById<TextView>(R.id.subject).text.toString())
        val body = write.findViewById<TextView>(R.id.mailbox_create_new_body).text.toString()
        assertTrue(body, body.contains("alice@example.com") && body.contains("wrote:"))
        assertTrue(body, body.contains("> Shall we meet at noon?"))
    }

}
