package ru.pelraro.ui

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.pelraro.Screens.click
import ru.pelraro.Screens.idle
import ru.pelraro.Screens.signIn
import ru.pelraro.Screens.start
import ru.pelraro.Screens.texts
import ru.pelraro.Screens.views
import org.junit.Rule
import ru.pelraro.MailServerRule

/** Signed in as in MailboxTest, a thread of two mails is one row of the list; tapped, its screen lists both, a tapped one shows on its read screen, and back on the thread screen Reply starts the write screen. */
@RunWith(RobolectricTestRunner::class)
class ThreadMessagesTest {

    @get:Rule
    val server = MailServerRule()

    @Test
    fun theThreadOpensWithBothMessages() {
        server.addMail("user@mail.ru", "Alice <alice@example.com>", "Trip plans", "Shall we go on Friday?")
        server.addMail("user@mail.ru", "Bob <bob@example.com>", "Re: Trip plans", "Friday suits me.")

        // The list shows the thread once, as its last mail.
        val portal = signIn()
        val list = texts(portal)
        assertTrue(list.containsAll(listOf("Bob <bob@example.com>", "Re: Trip plans")))
        assertFalse(list.contains("Trip plans"))
        click(portal, "Re: Trip plans")

        // Its screen lists both mails.
        val opened = shadowOf(portal).nextStartedActivity
        assertEquals(ThreadMessagesActivity::class.java.name, opened.resolveActivity(portal.packageManager).className)
        val threadScreen = Robolectric.buildActivity(ThreadMessagesActivity::class.java, opened).setup()
        val thread = threadScreen.get()
        idle()
        assertTrue(texts(thread).containsAll(listOf("2 messages", "Bob <bob@example.com>", "Re: Trip plans", "Friday suits me.",
            "Alice <alice@example.com>", "Trip plans", "Shall we go on Friday?")))

        // A mail selected and let go again leaves edit mode: the header's title opens the thread's actions.
        var row = views(thread.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == "Alice <alice@example.com>" } as View
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performLongClick()
        idle()
        row.performClick()
        idle()
        click(thread, "2 messages")
        assertEquals(true, shadowOf(thread.application).latestPopupWindow?.isShowing)
        shadowOf(thread.application).latestPopupWindow?.dismiss()

        // A tapped one shows on the thread's read screen, and is read on the server.
        click(thread, "Alice <alice@example.com>")
        val read = start(shadowOf(thread).nextStartedActivity)
        assertTrue(texts(read).containsAll(listOf("From:", "Alice")))
        val body = views(read.window.decorView).filterIsInstance<WebView>().first { shadowOf(it).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(body).lastLoadDataWithBaseURL.data.contains("Shall we go on Friday?"))
        assertEquals(false, server.mails("user@mail.ru", 0).first { it["subject"] == "Trip plans" }["unread"])

        // Back on the thread screen, where no mail is open, Reply starts the write screen.
        threadScreen.pause().resume()
        idle()
        views(thread.window.decorView).first { it.contentDescription == "Reply" }.performClick()
        idle()
        assertEquals(false, shadowOf(thread).nextStartedActivity?.extras?.get("reply_all"))
    }
}
