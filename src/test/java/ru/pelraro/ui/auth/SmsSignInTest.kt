/*
 * Runs the SMS code sign-in against its own mail API server, started and stopped around each test.
 * The configuration points the code page at that server and passes the success address as its
 * continue parameter. The test posts the page's forms itself, as the web view's browser would, and
 * reads the code the server generated for the login. A wrong code leaves no account on the device;
 * the right one answers with a redirect that, handed to the web view, completes sign-in.
 */
package ru.pelraro.ui.auth

import android.accounts.AccountManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.my.mail.R
import mailserver.MailApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.Screens.click
import ru.pelraro.Screens.idle
import ru.pelraro.Screens.launch
import ru.pelraro.Screens.post
import ru.pelraro.Screens.redirect
import ru.pelraro.Screens.start
import ru.pelraro.Screens.texts
import ru.pelraro.Screens.views
import ru.pelraro.config.PrefsConfigurationRepository
import ru.pelraro.ui.portal.MailPortalActivity
import java.net.URLEncoder

/** With the two-step screen and its SMS sign-in switched on, the password step's code sign-in: a wrong code keeps the page with its error, the code sent signs in and the mailbox opens. */
@RunWith(RobolectricTestRunner::class)
class SmsSignInTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = MailApiServer()

    @Before
    fun startServer() {
        server.start(0)
        // The success address is URL-encoded so it fits as a single query parameter value.
        val success = URLEncoder.encode(app.getString(R.string.second_step_success_url), "UTF-8")
        // Two-step sign-in is enabled without the required flag, and commit() stores everything
        // before the first screen starts.
        app.getSharedPreferences(PrefsConfigurationRepository.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(PrefsConfigurationRepository.KEY_MAIL_API_URL, server.url())
            .putBoolean(PrefsConfigurationRepository.KEY_TWO_STEP_AUTH_ENABLED, true)
            .putBoolean(PrefsConfigurationRepository.KEY_SMS_SIGN_IN_ENABLED, true)
            .putString(PrefsConfigurationRepository.KEY_EXTRA_URL, server.url() + "login/code?continue=$success")
            .commit()
    }

    @After
    fun stopServer() = server.stop()

    /** What the web view's browser does with a form of the page: posts it; the page's answer. */
    @Test
    fun theCodeSentBySmsSignsInAndAWrongOneDoesNot() {
        server.addMail("ann@mail.ru", "Bob <bob@example.com>", "For Ann", "Hello Ann")
        val splash = launch()
        val login = start(shadowOf(splash).nextStartedActivity)
        click(login, "Sign in")
        // The first entry of the service chooser is clicked by its position rather than by its
        // text.
        login.findViewById<ViewGroup>(R.id.chooser_services).getChildAt(0).performClick()
        idle()
        login.findViewById<TextView>(R.id.login).text = "ann@mail.ru"
        login.findViewById<View>(R.id.proceed_to_pass).performClick()
        idle()
        click(login, "Sign in with a code by SMS")

        // The code page shows in the web view, posted the login (Robolectric's web view loads no page, so the test does
        // what its browser would and hands the page's next address to the view).
        val web = views(login.window.decorView).filterIsInstance<WebView>().single()
        assertTrue(texts(login).contains("Sign in with a code"))
        // The configured code address already has a query, so the email parameter is added with &.
        val page = PrefsConfigurationRepository(app).configuration.extraUrlConfig.url + "&email=ann%40mail.ru"
        // Posting the login makes the server produce a code, which is read back with smsCode.
        assertEquals(200, post(page, "Login=ann%40mail.ru").responseCode)
        val code = server.smsCode("ann@mail.ru")
        assertNotNull(code)

        // The wrong code's page is read from the response body, which must carry the error text.
        val wrong = post(page, "code=000000x")
        assertTrue(wrong.inputStream.reader().readText().contains("Wrong code"))
        assertEquals(0, AccountManager.get(app).getAccountsByType("com.my.mail").size)

        val right = post(page, "code=$code")
        // The right code's answer is a redirect, not a page.
        assertEquals(302, right.responseCode)
        redirect(web, right.getHeaderField("Location"))
        assertTrue(texts(login).contains("Your mailbox is ready"))
        click(login, "Start")

        val portal = start(shadowOf(splash).nextStartedActivity)
        assertTrue(portal is MailPortalActivity)
        assertTrue(texts(portal).containsAll(listOf("Inbox", "Bob <bob@example.com>", "For Ann")))
    }
}
