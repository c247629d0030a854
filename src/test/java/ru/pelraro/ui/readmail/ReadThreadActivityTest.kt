/*
 * Checks the thread screen and the read screen it opens. Three mails sharing a subject form one
 * thread; one mail is opened from the thread, and a swipe on the read screen's pager moves to
 * another. After each move, the unread flags on the server show which mails were opened; the
 * unread helper looks them up by subject and sender. swipeLeft feeds the pager touch events, then
 * draws frames so the page change settles before the next check.
 */
package ru.pelraro.ui.readmail

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.pelraro.MailServerRule
import ru.pelraro.Screens.click
import ru.pelraro.Screens.idle
import ru.pelraro.Screens.signIn
import ru.pelraro.Screens.start
import ru.pelraro.Screens.texts
import ru.pelraro.Screens.views
import ru.pelraro.ui.ThreadMessagesActivity
import java.util.concurrent.TimeUnit

/**
 * Signed in with a thread of three mails, a mail tapped on the thread screen opens on the thread's
 * read screen; a swipe moves on to the thread's next mail, which the server then has read; Back
 * returns to the thread.
 */
@RunWith(RobolectricTestRunner::class)
class ReadThreadActivityTest {

    @get:Rule
    val server = MailServerRule()

    @Test
    fun theThreadsMailsArePagedThrough() {
        server.addMail("user@mail.ru", "Alice <alice@example.com>", "Trip plans", "Shall we go on Friday?")
        server.addMail("user@mail.ru", "Bob <bob@example.com>", "Re: Trip plans", "Friday suits me.")
        server.addMail("user@mail.ru", "Carol <carol@example.com>", "Re: Trip plans", "Count me in.")
        // Looks up a mail's unread flag on the server by both subject and sender, since two mails
        // share a subject.
        val unread = { subject: String, from: String ->
            server.mails("user@mail.ru", 0).first { it["subject"] == subject && it["from"] == from }["unread"]
        }

        val portal = signIn()
        // Tapping the thread in the list starts ThreadMessagesActivity instead of opening a single
        // mail.
        click(portal, "Re: Trip plans")
        val thread = start(shadowOf(portal).nextStartedActivity)
        assertTrue(thread is ThreadMessagesActivity)
        assertTrue(texts(thread).contains("3 messages"))

        // The thread's second mail opens on the read screen.
        click(thread, "Bob <bob@example.com>")
        val read = start(shadowOf(thread).nextStartedActivity) as ReadActivity
        // Both lambdas read the read screen's mailViewFragment anew on each call, so after a swipe
        // they see the mail now shown.
        val shown = { texts(read.mailViewFragment!!.requireView()) }
        val body = { shadowOf(views(read.mailViewFragment!!.requireView()).filterIsInstance<WebView>().first()).lastLoadDataWithBaseURL.data }
        assertTrue(shown().containsAll(listOf("Re: Trip plans", "From:", "Bob")))
        assertTrue(body().contains("Friday suits me."))
        assertEquals(false, unread("Re: Trip plans", "Bob <bob@example.com>"))
        // Only the mail opened is read; the thread's first mail is still unread.
        assertEquals(true, unread("Trip plans", "Alice <alice@example.com>"))

        // A swipe to the left shows the thread's third mail, and the server has it read.
        swipeLeft(read.findViewById(R.id.view_pager))
        assertTrue(shown().containsAll(listOf("Trip plans", "From:", "Alice")))
        assertTrue(body().contains("Shall we go on Friday?"))
        assertEquals(false, unread("Trip plans", "Alice <alice@example.com>"))
        assertEquals(true, unread("Re: Trip plans", "Carol <carol@example.com>"))

        // Back closes the read screen over the thread's.
        read.onBackPressed()
        idle()
        assertTrue(read.isFinishing)
        assertFalse(thread.isFinishing)
    }

    /** A finger drawn from right to left across [pager]; the screen's frames run until it has settled. */
    private fun swipeLeft(pager: View) {
        // Drags at mid height from 90% to 10% of the width, in ten moves of 8% spaced 10 ms apart,
        // then releases at 110 ms. On a 1000 px pager the moves run 820, 740 and on down to 100.
        val y = pager.height / 2f
        val start = SystemClock.uptimeMillis()
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, pager.width * 0.9f, y, 0))
        for (i in 1..10) {
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, pager.width * (0.9f - 0.08f * i), y, 0))
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, pager.width * 0.1f, y, 0))
        val root = pager.rootView
        val canvas = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
        // Five runs of the looper, each advancing 200 ms. The root is drawn each time so the
        // pager's scroll can move on to the next page.
        repeat(5) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
            root.draw(canvas)
        }
        // A last idle() runs what the page change queued, such as marking the new mail read on the
        // server.
        idle()
    }
}
