/*
 * Walks the registration form end to end against the rule's mail server. The login screen opens
 * the form for a result, and the form checks the name step. It then rejects a taken login with
 * suggestions and a too simple password, and finally a confirmation screen creates the mailbox.
 * Results travel back by hand, from confirmation to form to login, through receiveResult, because
 * Robolectric delivers no activity result by itself. The private helpers start activities, walk
 * shown views and click by text, each idling the main looper so posted work runs.
 */
package ru.pelraro.registration

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.pelraro.ui.portal.MailPortalActivity
import java.net.URL
import org.junit.Rule
import ru.pelraro.MailServerRule

/** "Create a mailbox": the form's checks, the server's answer for a taken login, and a new mailbox that opens. */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {

    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val server = MailServerRule()

    /**
     * Each round idles the main looper and sleeps 30 ms so other threads can post their results.
     * The condition is checked only after ten rounds, and the loop stops at 200. For example, a
     * condition true from the start still takes 11 rounds (about 330 ms), while the default
     * condition, always false, takes all 200 (about 6 s).
     */
    private fun idle(until: () -> Boolean = { false }) {
        var rounds = 0
        do {
            ShadowLooper.idleMainLooper()
            Thread.sleep(30)
        } while ((rounds++ < 10 || !until()) && rounds < 200)
        ShadowLooper.idleMainLooper()
    }

    private fun start(intent: Intent): Activity {
        // An intent without a component is resolved through the package manager; Robolectric
        // builds a copy with that component set, so the intent passed in is left unchanged.
        val component = intent.component ?: intent.resolveActivity(app.packageManager)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, Intent(intent).setComponent(component)).setup().get().also { idle() }
    }

    /**
     * Hidden views are cut off with their whole subtree; a group comes before its children, depth
     * first.
     */
    private fun views(view: View): Sequence<View> = when {
        !view.isShown -> emptySequence()
        view is ViewGroup -> sequenceOf(view) + (0 until view.childCount).asSequence().flatMap { views(view.getChildAt(it)) }
        else -> sequenceOf(view)
    }

    private fun texts(activity: Activity) = views(activity.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }.toList()

    private fun click(activity: Activity, text: String, until: () -> Boolean = { false }) {
        // first throws when no shown text view has exactly this text.
        views(activity.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == text }.performClick()
        idle(until)
    }

    private fun type(activity: Activity, id: Int, text: String) {
        // Sets the text directly, with no key events or focus changes.
        activity.findViewById<TextView>(id).text = text
    }

    @Test
    fun aNewMailboxIsCreatedOnTheServerAndOpens() {
        server.addMail("taken@mail.ru", "Bob <bob@example.com>", "Hi", "Hello")

        val splash = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val login = start(shadowOf(splash).nextStartedActivity)
        click(login, "Create a mailbox")
        val registration = shadowOf(login).nextStartedActivityForResult
        val form = start(registration.intent)
        type(form, R.id.username, "Ann")
        type(form, R.id.last_name, "Lee")
        form.findViewById<RadioButton>(R.id.gender_female).isChecked = true
        type(form, R.id.password, "secret123")

        click(form, "Next")
        assertTrue(texts(form).contains("Enter the name of the mailbox"))

        type(form, R.id.email, "taken")
        // Waits until the suggested address shows, since the taken-login answer comes from the
        // server.
        click(form, "Next") { "ann.lee@mail.ru" in texts(form) }
        assertTrue(texts(form).containsAll(listOf("This address is taken. Choose another one.", "ann.lee@mail.ru")))

        click(form, "ann.lee@mail.ru")
        assertEquals("ann.lee", form.findViewById<TextView>(R.id.email).text.toString())
        type(form, R.id.password, "password")
        click(form, "Next")
        assertTrue(texts(form).contains("The password is too simple: use both letters and digits"))

        type(form, R.id.password, "secret123")
        click(form, "Next") { shadowOf(form).peekNextStartedActivityForResult() != null }
        val confirmation = shadowOf(form).nextStartedActivityForResult
        val confirm = start(confirmation.intent)
        idle { confirm.isFinishing }
        assertTrue(URL(server.url() + "api/v1/user/signup/alternatives?login=ann.lee&domain=mail.ru").readText().contains("\"exists\":true"))
        shadowOf(form).receiveResult(confirmation.intent, shadowOf(confirm).resultCode, shadowOf(confirm).resultIntent)
        idle()
        assertTrue(form.isFinishing)
        shadowOf(login).receiveResult(registration.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        idle()
        click(login, "Start")

        val portal = start(shadowOf(splash).nextStartedActivity)
        assertEquals(MailPortalActivity::class.java, portal.javaClass)
        assertTrue(texts(portal).contains("Inbox"))
    }
}
