/*
 * Opens a QR sign-in link on a signed-in device and checks both the server's record and the popup
 * shown. The scan helper does a whole round: it starts the QR activity, runs the account chooser
 * for a result, hands the result back, then opens the screen the QR activity starts next. The test
 * scans the same token twice to see the second attempt rejected.
 */
package ru.pelraro.ui.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.AdapterView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.Screens.idle
import ru.pelraro.Screens.signIn
import ru.pelraro.Screens.start
import ru.pelraro.Screens.texts
import ru.pelraro.Screens.views
import ru.pelraro.ui.auth.qr.QrWebLoginActivity
import ru.pelraro.ui.portal.MailPortalActivity
import org.junit.Rule
import ru.pelraro.MailServerRule

/** A web page's QR link, opened on a signed-in device: the account chosen confirms the page's sign-in on the server. */
@RunWith(RobolectricTestRunner::class)
class QrWebLoginTest {

    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val server = MailServerRule()

    /** Opens the link, chooses the login in the account chooser; the screen that shows the outcome and its popup's texts. */
    private fun scan(token: String, login: String): Pair<Activity, List<String>> {
        // setClass makes the view intent explicit, so it goes to the QR activity without
        // resolution; the token travels in the query.
        val qr = start(Intent(Intent.ACTION_VIEW, Uri.parse(server.url() + "qr?token=" + token)).setClass(app, QrWebLoginActivity::class.java))
        val chooserIntent = shadowOf(qr).nextStartedActivityForResult
        val chooser = start(chooserIntent.intent)
        assertTrue(texts(chooser).containsAll(listOf("Choose the account to sign in with on the web", login)))
        val row = views(chooser.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == login }
        val list = row.parent as AdapterView<*>
        // Rows are list items, so the click goes through performItemClick, with the row's child
        // index as the position.
        list.performItemClick(row, list.indexOfChild(row), 0)
        idle()
        // Robolectric delivers no result by itself, so the chooser's result code and data are
        // handed back here.
        shadowOf(qr).receiveResult(chooserIntent.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        idle()
        val next = start(shadowOf(qr).nextStartedActivity) as FragmentActivity
        // single() requires exactly one dialog fragment on the next screen, and its dialog's
        // window holds the popup texts.
        val popup = next.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        return next to texts(popup.dialog!!.window!!.decorView)
    }

    @Test
    fun theChosenAccountSignsTheWebPageIn() {
        signIn("user@mail.ru")
        val token = server.addQrToken()

        val (screen, popup) = scan(token, "user@mail.ru")
        assertTrue(screen is MailPortalActivity)
        // qrLogin gives the login the server bound to this token.
        assertEquals("user@mail.ru", server.qrLogin(token))
        assertTrue(popup.containsAll(listOf("You are signed in on the web", "The web page is signed in as user@mail.ru")))

        // The same code again: the server no longer holds it.
        assertTrue(scan(token, "user@mail.ru").second.contains("The QR code has expired"))
    }
}
