/*
 * Runs the portal against two local servers and checks the address the web view loads: the mail
 * API and a plain HTTP server for the calendar pages. Shared preferences point the app at both
 * before each test, so they must be written before the first screen starts, and both servers stop
 * after each test. One test opens the calendar through the new-action drawer's create-event entry.
 * The other opens it through the portal's app list, after checking that the mail app closes an
 * open mail.
 */
package ru.pelraro.portal

import android.content.Context
import android.view.View
import android.webkit.WebView
import com.my.mail.R
import com.sun.net.httpserver.HttpServer
import mailserver.MailApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertTrue
import ru.pelraro.Screens.click
import ru.pelraro.Screens.idle
import ru.pelraro.Screens.signIn
import ru.pelraro.Screens.start
import ru.pelraro.Screens.texts
import ru.pelraro.Screens.views
import ru.pelraro.config.PrefsConfigurationRepository
import ru.pelraro.portal.kit.single.SingleMailAppActivity
import ru.pelraro.ui.fragments.mailbox.MailViewFragment
import java.net.InetSocketAddress

/** The portal's web app (the calendar) opens in the web view with its page, served on this machine. */
@RunWith(RobolectricTestRunner::class)
class WebAppTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = MailApiServer()
    /**
     * Port 0 makes the system pick a free port, read back through address.port; backlog 0 leaves
     * the queue length at the system default.
     */
    private val pages = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @Before
    fun startServers() {
        server.start(0)
        // Every path under the calendar prefix gets the same small page, so create_event needs no
        // handler of its own; the length sent matches the body's byte count.
        pages.createContext("/calendar/") { exchange ->
            val page = "<html><title>New event</title></html>".toByteArray()
            exchange.sendResponseHeaders(200, page.size.toLong())
            exchange.responseBody.use { it.write(page) }
        }
        pages.start()
        // commit() writes synchronously, so both addresses are stored before any activity reads
        // the configuration.
        app.getSharedPreferences(PrefsConfigurationRepository.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(PrefsConfigurationRepository.KEY_MAIL_API_URL, server.url())
            .putString("calendar_url", "http://127.0.0.1:${pages.address.port}/calendar/").commit()
    }

    @After
    fun stopServers() {
        server.stop()
        pages.stop(0)
    }

    @Test
    fun creatingAnEventOpensTheCalendarsPageInTheWebView() {
        val portal = signIn()
        portal.findViewById<View>(R.id.bottom_toolbar_actions).performClick()
        idle()
        // The new-actions drawer is a bottom sheet over the mailbox.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.new_action_create_event).performClick()
        idle()

        val calendar = start(shadowOf(app).nextStartedActivity)
        assertEquals(SingleMailAppActivity::class.java, calendar.javaClass)
        val webView = views(calendar.window.decorView).filterIsInstance<WebView>().single()
        // The create-event entry loads the configured calendar base with create_event appended,
        // not the base alone as the app list does.
        assertEquals("http://127.0.0.1:${pages.address.port}/calendar/create_event", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun thePortalShowsItsAppsMailShowsTheMailboxAndCalendarItsPage() {
        server.addMail("user@mail.ru", "Alice <alice@example.com>", "Hello there", "Lunch at noon?")
        val portal = signIn()
        assertEquals(listOf("Mail", "Calendar"), texts(portal.findViewById<View>(R.id.portal_apps)))

        // Over an open mail, the mail app shows the mailbox again.
        click(portal, "Hello there")
        click(portal, "Mail")
        assertTrue(texts(portal).contains("Inbox"))
        // Besides the inbox label showing, no mail view fragment may remain attached to the
        // activity.
        assertTrue((portal as FragmentActivity).supportFragmentManager.fragments.none { it is MailViewFragment })

        click(portal, "Calendar")
        val calendar = start(shadowOf(app).nextStartedActivity)
        val webView = views(calendar.window.decorView).filterIsInstance<WebView>().single()
        assertEquals("http://127.0.0.1:${pages.address.port}/calendar/", shadowOf(webView).lastLoadedUrl)
    }
}
