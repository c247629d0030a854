package ru.pelraro.ui.readmail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.my.mail.R
import mailserver.MailApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.pelraro.config.PrefsConfigurationRepository

/** Signed in as in MailboxTest, a tap on a mail of the list opens it: its sender, subject, date and body show, and it is read on the server. */
@RunWith(RobolectricTestRunner::class)
class ReadMailTest {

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

    private fun idle() {
        repeat(10) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(30)
        }
        ShadowLooper.idleMainLooper()
    }

    private fun start(intent: Intent): Activity {
        val component = intent.component ?: intent.resolveActivity(app.packageManager)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent.setComponent(component)).setup().get().also { idle() }
    }

    private fun views(view: View): Sequence<View> = when {
        !view.isShown -> emptySequence()
        view is ViewGroup -> sequenceOf(view) + (0 until view.childCount).asSequence().flatMap { views(view.getChildAt(it)) }
        else -> sequenceOf(view)
    }

    private fun texts(activity: Activity) = views(activity.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }.toList()

    /** Clicks the text, or the row that holds it when the row takes the clicks. */
    private fun click(activity: Activity, text: String) {
        var view: View = views(activity.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == text }
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        idle()
    }

    private fun signIn(): Activity {
        val splash = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val login = start(shadowOf(splash).nextStartedActivity)
        click(login, "Sign in")
        login.findViewById<ViewGroup>(R.id.chooser_services).getChildAt(0).performClick()
        idle()
        login.findViewById<TextView>(R.id.login).text = "user@mail.ru"
        login.findViewById<TextView>(R.id.password).text = "secret"
        click(login, "Sign in")
        click(login, "Start")
        return start(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun aTappedMailShowsItsHeaderAndBody() {
        server.addMail("user@mail.ru", "Alice <alice@example.com>", "Hello there", "Lunch at noon?")

        val portal = signIn()
        click(portal, "Hello there")

        val shown = texts(portal)
        assertTrue(shown.containsAll(listOf("Hello there", "From:", "Alice")))
        val body = views(portal.window.decorView).filterIsInstance<WebView>().first()
        assertTrue(shadowOf(body).lastLoadDataWithBaseURL.data.contains("Lunch at noon?"))
        // The mail was opened by the user: the server has it read.
        assertEquals(false, server.mails("user@mail.ru", 0).first { it["subject"] == "Hello there" }["unread"])
    }
}
