/*
 * Signs in through a service from the login screen's chooser against the rule's server, whose
 * social sign-in page answers a posted login with a redirect. The test posts the form itself and
 * hands the redirect target to the web view. The app then shows its ready screen, stores the
 * account and opens the mailbox.
 */
package ru.pelraro.ui.auth

import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import ru.pelraro.ui.portal.MailPortalActivity
import org.junit.Rule
import ru.pelraro.MailServerRule

/** Another service of the login screen's chooser: the user signs in on the stand-in sign-in page and the account's mailbox opens. */
@RunWith(RobolectricTestRunner::class)
class OtherServiceSignInTest {

    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val server = MailServerRule()

    @Test
    fun aYandexLoginTypedOnTheSignInPageOpensItsMailbox() {
        server.addMail("ann@yandex.ru", "Bob <bob@example.com>", "For Ann", "Hello Ann")
        val splash = launch()
        val login = start(shadowOf(splash).nextStartedActivity)
        click(login, "Sign in")
        click(login, "Yandex")

        // The sign-in page shows in the web view; the user types the login there and sends the form (Robolectric's web
        // view loads no page, so the test does what its browser would, and hands the page's next address to the view).
        val web = views(login.window.decorView).filterIsInstance<WebView>().single()
        val page = shadowOf(web).lastLoadedUrl
        // The message argument is the page address, so a failure shows what was loaded.
        assertTrue(page, page.startsWith(server.url() + "login/social"))
        // The login is form-encoded, with the at sign written as %40.
        val form = post(page, "login=ann%40yandex.ru")
        // A 302 means the server accepted the login and points onward in its Location header.
        assertEquals(302, form.responseCode)
        redirect(web, form.getHeaderField("Location"))
        assertTrue(texts(login).contains("Your mailbox is ready"))
        click(login, "Start")

        val portal = start(shadowOf(splash).nextStartedActivity)
        assertTrue(portal is MailPortalActivity)
        assertTrue(texts(portal).containsAll(listOf("Inbox", "Bob <bob@example.com>", "For Ann")))
        // The new account's user data records the service it signed in through.
        assertEquals("YANDEX_OAUTH", android.accounts.AccountManager.get(app)
            .getUserData(android.accounts.Account("ann@yandex.ru", "com.my.mail"), "mailru_accountType"))
    }
}
