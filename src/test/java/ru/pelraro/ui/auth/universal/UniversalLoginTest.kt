/*
 * Runs the whole sign-in flow with two-step sign-in switched on and required in the stored
 * configuration. The splash screen hands over to the login screen, and the first listed service
 * opens the universal login fragment. That fragment takes the login on one step and the password
 * on the next, and then the portal opens. The mail server rule holds a mail for the account before
 * launch, so the portal's Inbox has something to show. The preferences must be written before
 * launch() because the screens read them as they start.
 */
package ru.pelraro.ui.auth.universal

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.MailServerRule
import ru.pelraro.Screens.click
import ru.pelraro.Screens.idle
import ru.pelraro.Screens.launch
import ru.pelraro.Screens.start
import ru.pelraro.Screens.texts
import ru.pelraro.config.PrefsConfigurationRepository
import ru.pelraro.ui.portal.MailPortalActivity

/** With two-step sign-in required, the chosen service's login is the universal login: login, then password, then the mailbox. */
@RunWith(RobolectricTestRunner::class)
class UniversalLoginTest {

    @get:Rule
    val server = MailServerRule()

    @Test
    fun universalLoginSignsInWithLoginThenPassword() {
        // commit() writes synchronously, so both flags are stored before launch() starts the
        // splash screen.
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefsConfigurationRepository.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(PrefsConfigurationRepository.KEY_TWO_STEP_AUTH_ENABLED, true)
            .putBoolean(PrefsConfigurationRepository.KEY_TWO_STEP_AUTH_REQUIRED, true)
            .commit()
        // The mail belongs to the full address that the typed login turns into below, so it can
        // only show if that completion works.
        server.addMail("new@mail.ru", "Carol <carol@example.com>", "Welcome", "Hello")

        val splash = launch()
        val login = start(shadowOf(splash).nextStartedActivity)
        click(login, "Sign in")
        // Picking the first service must bring up the universal login fragment, not the plain
        // login form.
        login.findViewById<ViewGroup>(R.id.chooser_services).getChildAt(0).performClick()
        idle()
        val screen = (login as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(screen is LeelooUniversalLoginFragment)

        // The logo row's Mail.ru logo puts its domain after the typed name.
        login.findViewById<TextView>(R.id.login).text = "new"
        click(login, "Mail.ru")
        // The short typed name must now hold the whole address that the server's mail was added
        // for.
        assertEquals("new@mail.ru", login.findViewById<TextView>(R.id.login).text.toString())
        click(login, "Next")
        // The password step shows the login carried over from the first step.
        assertEquals("new@mail.ru", login.findViewById<TextView>(R.id.user_email).text.toString())
        login.findViewById<TextView>(R.id.password).text = "secret"
        click(login, "Sign in")
        click(login, "Start")

        // After Start, the next started activity must be the portal, showing the Inbox and the
        // mail added for this account.
        val portal = start(shadowOf(splash).nextStartedActivity)
        assertEquals(MailPortalActivity::class.java, portal.javaClass)
        assertTrue(texts(portal).containsAll(listOf("Inbox", "Welcome")))
    }
}
