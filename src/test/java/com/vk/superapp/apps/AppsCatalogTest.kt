/*
 * Drives the app's UI on Robolectric against two local HTTP servers, one for mail and one for the
 * apps catalog. Before each test both servers start, the mail URL is stored in the app's
 * preferences and the catalog URL in SuperappApiCore, and three apps in two categories are added.
 * The test then signs in, opens Services, and checks the full list, search, the categories and one
 * category's section, waiting on the main looper for each answer.
 */
package com.vk.superapp.apps

import android.content.Context
import android.view.View
import android.widget.EditText
import com.my.mail.R
import com.vk.superapp.api.core.SuperappApiCore
import mailserver.MailApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.Screens.click
import ru.pelraro.Screens.idle
import ru.pelraro.Screens.signIn
import ru.pelraro.Screens.start
import ru.pelraro.Screens.texts
import ru.pelraro.config.PrefsConfigurationRepository
import superappapi.SuperappApiServer

/** The drawer's Services: the apps catalog of the platform's API server, its search and its categories. */
@RunWith(RobolectricTestRunner::class)
class AppsCatalogTest {

    private val app = RuntimeEnvironment.getApplication()
    private val mail = MailApiServer()
    private val apps = SuperappApiServer()

    @Before
    fun startServers() {
        mail.start(0)
        // commit writes synchronously, so the URL is in place before sign-in reads the
        // preferences.
        app.getSharedPreferences(PrefsConfigurationRepository.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(PrefsConfigurationRepository.KEY_MAIL_API_URL, mail.url()).commit()
        apps.start(0)
        // Two of the three apps share the Tools category, so a category's section can be told
        // apart from the full list.
        apps.addApp(11, "City taxi", "http://127.0.0.1/taxi", null, "Transport")
        apps.addApp(12, "Weather today", "http://127.0.0.1/weather", null, "Tools")
        apps.addApp(13, "Unit converter", "http://127.0.0.1/units", null, "Tools")
        SuperappApiCore.apiUrl = apps.url()
    }

    @After
    fun stopServers() {
        mail.stop()
        apps.stop()
    }

    /** Lets the main looper run until [shown] holds (the API answers on another thread), at most 5 s. */
    private fun waitFor(shown: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        // Ends after 5 s without failing; the assertions after each wait report whatever is
        // missing.
        while (!shown() && System.currentTimeMillis() < end) idle()
    }

    @Test
    fun servicesListTheCatalogsAppsFindOneByNameShowNothingFoundForAnUnknownNameAndListTheCategories() {
        val portal = signIn()
        portal.findViewById<View>(R.id.bottom_toolbar_accounts).performClick()
        idle()
        click(portal, "Services")
        // Services starts a new activity; it is taken from the portal's started intents and
        // started by hand.
        val catalog = start(shadowOf(portal).nextStartedActivity)
        waitFor { texts(catalog).contains("Unit converter") }
        assertTrue(texts(catalog).containsAll(listOf("City taxi", "Weather today", "Unit converter")))

        val search = catalogSearch(catalog)
        search.setText("weather")
        // Waits on both texts, because the weather row was already shown before the search
        // filtered the list.
        waitFor { texts(catalog).contains("Weather today") && !texts(catalog).contains("City taxi") }
        assertTrue(texts(catalog).contains("Weather today"))
        assertFalse(texts(catalog).contains("City taxi"))
        assertFalse(texts(catalog).contains("Unit converter"))

        search.setText("chess")
        waitFor { texts(catalog).contains("Nothing found") }
        assertTrue(texts(catalog).contains("Nothing found"))
        assertFalse(texts(catalog).contains("Weather today"))

        click(catalog, "Categories")
        waitFor { texts(catalog).contains("Tools") }
        // The filter keeps screen order, so the header must come first and Transport before Tools.
        assertEquals(listOf("Categories", "Transport", "Tools"), texts(catalog).filter { it in setOf("Categories", "Transport", "Tools") })
        click(catalog, "Tools")
        waitFor { texts(catalog).contains("Unit converter") }
        assertTrue(texts(catalog).containsAll(listOf("Tools", "Weather today", "Unit converter")))
        assertFalse(texts(catalog).contains("City taxi"))

        // Back from the section shows the categories again.
        catalog.onBackPressed()
        waitFor { texts(catalog).contains("Transport") }
        assertTrue(texts(catalog).containsAll(listOf("Transport", "Tools")))
    }

    /**
     * The first visible EditText on the catalog screen is taken as its search field.
     */
    private fun catalogSearch(catalog: android.app.Activity): EditText =
        ru.pelraro.Screens.views(catalog.window.decorView).filterIsInstance<EditText>().first()
}
