package ru.pelraro.ui

import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.pelraro.Screens.click
import ru.pelraro.Screens.signIn
import ru.pelraro.Screens.start
import ru.pelraro.Screens.texts
import ru.pelraro.Screens.views
import org.junit.Rule
import ru.pelraro.MailServerRule

/** Signed in as in MailboxTest, a thread of two mails is one row of the list; tapped, its screen lists both, and a tapped one shows on its read screen. */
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
        val thread = start(shadowOf(portal).nextStartedActivity)
        assertTrue(thread is ThreadMessagesActivity)
        assertTrue(texts(thread).containsAll(listOf("2 messages", "Bob <bob@example.com>", "Re: Trip plans", "Friday suits me.",
            "Alice <alice@example.com>", "Trip plans", "Shall we go on Friday?")))

        // A tapped one shows on the thread's read screen, and is read on the server.
        click(thread, "Alice <alice@example.com>")
        val read = start(shadowOf(thread).nextStartedActivity)
        assertTrue(texts(read).containsAll(listOf("From:", "Alice")))
        val body = views(read.window.decorView).filterIsInstance<WebView>().first { shadowOf(it).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(body).lastLoadDataWithBaseURL.data.contains("Shall we go on Friday?"))
        assertEquals(false, server.mails("user@mail.ru", 0).first { it["subject"] == "Trip plans" }["unread"])
    }
}
