package ru.pelraro.ui.writemail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import mailserver.MailApiServer
import ru.pelraro.Screens.idle
import ru.pelraro.Screens.signIn
import ru.pelraro.Screens.start
import ru.pelraro.Screens.texts
import ru.pelraro.Screens.views
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import ru.pelraro.config.PrefsConfigurationRepository
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.logic.header.HeaderInfoFactory
import ru.pelraro.logic.share.NewMailParameters
import ru.pelraro.ui.fragments.adapter.viewholder.ListItemViewHolder

/**
 * A reply to a mail of the mailbox opens the write screen filled from the mail: its sender as the
 * recipient, "Re:" before its subject, the mail quoted. The open mail's reply action still waits in a
 * pending piece of MailViewFragment, so the reply's intent is made as that action makes it, for the
 * mail that the list shows.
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

        // The header of the listed mail, as the list's controller makes it for the read screen.
        val list = views(portal.window.decorView).filterIsInstance<RecyclerView>()
            .first { r -> (0 until r.childCount).any { texts(r.getChildAt(it)).contains("Lunch") } }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Lunch") }
        val header = when (val item = (list.getChildViewHolder(row) as ListItemViewHolder<*, *>).item) {
            is MailMessage -> HeaderInfoFactory.fromFolderMessage(item)
            is MailThreadRepresentation -> HeaderInfoFactory.fromThread(item)
            else -> throw AssertionError("not a mail: $item")
        }
        val reply = WriteActivity.createIntent(portal, R.string.action_reply)
            .putExtra("reply_all", false)
            .putExtra("extra_new_mail_params", NewMailParameters.Builder().setHeaderInfo(header).build() as Parcelable)
        val write = start(reply)
        // The loading spinner is gone once the mail is there.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)

        assertEquals("\"Alice\" <alice@example.com>", write.findViewById<TextView>(R.id.to_field).text.toString())
        assertEquals("Re: Lunch", write.findViewById<TextView>(R.id.subject).text.toString())
        val body = write.findViewById<TextView>(R.id.mailbox_create_new_body).text.toString()
        assertTrue(body, body.contains("alice@example.com") && body.contains("wrote:"))
        assertTrue(body, body.contains("> Shall we meet at noon?"))
    }

}
