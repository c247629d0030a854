/*
 * Walks the accounts drawer's menu through to the PIN code, personal data, mailbox filters,
 * logging out and deleting the mailbox, against a MailApiServer started for each test. Before each
 * test the server takes a free port, and its url is written into the app's configuration
 * preferences so every screen the test starts talks to it. Each step follows one pattern: tap a
 * view found by its text, let the main looper run with idle(), then start by hand the activity the
 * app asked for. The test then asserts on that activity's texts, the server's data or the device's
 * accounts. After each test the server stops and the PIN lock is reset.
 */
package ru.pelraro.ui.menu

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.my.mail.R
import mailserver.MailApiServer
import ru.pelraro.Screens.idle
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.Screens.launch
import ru.pelraro.Screens.signIn
import ru.pelraro.Screens.start
import ru.pelraro.Screens.texts
import ru.pelraro.Screens.views
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import ru.pelraro.config.PrefsConfigurationRepository
import ru.pelraro.pin.PinCodeManager
import ru.pelraro.ui.auth.MailRuLoginActivity
import ru.pelraro.ui.portal.MailPortalActivity

/** The side menu of the accounts drawer and what it leads to: the PIN code; the account's name; logging out of the account. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = MailApiServer()

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port; url() then names the one chosen.
        server.start(0)
        // commit() writes synchronously, so the url is in place before any activity reads the
        // configuration.
        app.getSharedPreferences(PrefsConfigurationRepository.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(PrefsConfigurationRepository.KEY_MAIL_API_URL, server.url()).commit()
    }

    /** The process ends: an entered PIN is forgotten (PinCodeManager keeps it in memory only). */
    @After
    fun stopServer() {
        server.stop()
        forgetEnteredPin()
    }

    /**
     * The entered PIN is remembered in the field unlocked of PinCodeManager, made accessible by
     * reflection. Setting it on null works because it is static, and false makes the app ask for
     * the PIN as after a restart.
     */
    private fun forgetEnteredPin() =
        PinCodeManager::class.java.getDeclaredField("unlocked").apply { isAccessible = true }.set(null, false)

    /**
     * Taps the first TextView under root whose text equals text exactly, then runs the looper. If
     * none matches, first throws NoSuchElementException.
     */
    private fun click(root: View, text: String) {
        views(root).filterIsInstance<TextView>().first { it.text.toString() == text }.performClick()
        idle()
    }

    private fun click(activity: Activity, text: String) = click(activity.window.decorView, text)

    /**
     * Typing the digits is enough for the screen to act, with no confirm button. The sleep lets
     * 200 ms of real time pass between two runs of the looper before the caller checks the result.
     */
    private fun enterPin(pinScreen: Activity, pin: String) {
        pinScreen.findViewById<TextView>(R.id.pin_input).text = pin
        idle()
        Thread.sleep(200)
        idle()
    }

    @Test
    fun aPinSetInTheSecuritySettingsIsAskedOnTheNextStart() {
        val portal = signIn()
        portal.findViewById<View>(R.id.bottom_toolbar_accounts).performClick()
        idle()
        click(portal, "Login and security")
        val security = start(shadowOf(portal).nextStartedActivity)
        click(security, "PIN code")
        val setPin = start(shadowOf(security).nextStartedActivity)
        assertTrue(texts(setPin).contains("Enter a new PIN code"))
        // The first entry moves the screen on to the confirmation step.
        enterPin(setPin, "1234")
        assertTrue(texts(setPin).contains("Enter the PIN code again"))

        // A confirmation that differs shows the error and stores nothing.
        enterPin(setPin, "5678")
        assertTrue(texts(setPin).contains("The PIN codes do not match"))
        // hasPin reads what is stored, so a fresh PinCodeManager sees the saved PIN or its
        // absence.
        assertFalse(PinCodeManager(app).hasPin())
        enterPin(setPin, "1234")
        assertTrue(setPin.isFinishing)
        assertTrue(PinCodeManager(app).hasPin())

        // A new process starts locked: the launcher asks for the PIN before the mailbox.
        forgetEnteredPin()
        val splash = launch()
        // The launcher asks for the PIN with a request for a result. Only after the PIN screen's
        // RESULT_OK is handed back below does the launcher start the mailbox.
        val request = shadowOf(splash).nextStartedActivityForResult
        val askPin = start(request.intent)
        assertTrue(texts(askPin).contains("Enter your PIN code"))
        enterPin(askPin, "9999")
        assertTrue(texts(askPin).contains("Wrong PIN code"))
        // A wrong PIN keeps the screen open for another try.
        assertFalse(askPin.isFinishing)
        enterPin(askPin, "1234")
        assertTrue(askPin.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(askPin).resultCode)
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals(MailPortalActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun loggingOutOfTheAccountOpensTheLoginScreen() {
        val portal = signIn()
        portal.findViewById<View>(R.id.bottom_toolbar_accounts).performClick()
        idle()
        // A long click on the account's row opens its list of actions.
        views(portal.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == "user@mail.ru" }.performLongClick()
        idle()
        val actions = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Finds the Log out item by its text, not by its position in the list.
        val logout = (0 until actions.count).first { actions.getItemAtPosition(it).toString() == "Log out" }
        actions.performItemClick(actions.getChildAt(logout), logout, actions.getItemIdAtPosition(logout))
        idle()
        assertTrue(portal.isFinishing)
        // Logging out removes the account from the AccountManager, so none of the app's account
        // type is left.
        assertTrue(AccountManager.get(app).getAccountsByType("com.my.mail").isEmpty())
        // The portal finishes and starts the launcher, which, with no account left, starts the
        // login screen. That intent is resolved through the package manager to compare its class.
        val splash = start(shadowOf(portal).nextStartedActivity)
        val login = shadowOf(splash).nextStartedActivity
        assertEquals(MailRuLoginActivity::class.java.name, login.resolveActivity(app.packageManager).className)
    }

    @Test
    fun theNameChangedInThePersonalDataGoesToTheServerAndShows() {
        val portal = signIn()
        portal.findViewById<View>(R.id.bottom_toolbar_accounts).performClick()
        idle()
        click(portal, "Personal data")
        val personal = start(shadowOf(portal).nextStartedActivity)
        click(personal, "First name: ")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The spaces around the name are trimmed before it is sent, so the server keeps it without
        // them.
        dialog.findViewById<TextView>(R.id.text)!!.text = "  Ann "
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Ann", server.user("user@mail.ru")!!["name"])
        assertTrue(texts(personal).contains("First name: Ann"))
    }

    @Test
    fun aFilterCreatedFromTheMailboxSettingsIsListedThereAndKeptByTheServer() {
        val portal = signIn()
        portal.findViewById<View>(R.id.bottom_toolbar_accounts).performClick()
        idle()
        click(portal, "Mailbox settings")
        // The settings screen is built through an ActivityController, with its class read from the
        // intent the portal started. The controller is kept so the screen can be paused and
        // resumed later.
        val settings = Robolectric.buildActivity(Class.forName(shadowOf(portal).nextStartedActivity.component!!.className)
            .asSubclass(Activity::class.java)).setup()
        idle()
        click(settings.get(), "New filter")
        val filterScreen = start(shadowOf(settings.get()).nextStartedActivity)
        filterScreen.findViewById<TextView>(R.id.from).text = "bob@example.com"
        idle()
        filterScreen.findViewById<View>(R.id.moveTo).performClick()
        idle()
        val folders = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The folders list holds MailBoxFolder items, whose names need a context. Spam is picked
        // by that name.
        val spam = (0 until folders.count).first { (folders.getItemAtPosition(it) as MailBoxFolder).getName(folders.context) == "Spam" }
        folders.performItemClick(folders.getChildAt(spam), spam, folders.getItemIdAtPosition(spam))
        idle()
        assertTrue(texts(filterScreen).contains("Spam"))
        // The save action sits on the toolbar menu and is clicked through the shadow.
        shadowOf(filterScreen).clickMenuItem(R.id.toolbar_action_save_filter)
        idle()
        assertTrue(filterScreen.isFinishing)
        // The server keeps a single filter for the account, and its senders are the one address
        // typed.
        assertEquals(listOf("bob@example.com"), server.filters("user@mail.ru").single()["senders"])

        // Pauses and resumes the settings screen, as when the filter screen closes over it, before
        // its list is checked. If the check fails, the assertion's message prints the texts shown.
        settings.pause().resume()
        idle()
        assertTrue(texts(settings.get()).toString(), texts(settings.get()).contains("From bob@example.com to Spam"))
    }

    @Test
    fun aMailboxDeletedWithTheServersCodeLeavesTheServerAndTheDevice() {
        val portal = signIn()
        portal.findViewById<View>(R.id.bottom_toolbar_accounts).performClick()
        idle()
        click(portal, "Login and security")
        val security = start(shadowOf(portal).nextStartedActivity)
        click(security, "Delete the mailbox")
        val deletion = start(shadowOf(security).nextStartedActivity)
        deletion.findViewById<View>(R.id.delete_account_btn).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val code = server.deletionCode("user@mail.ru")!!
        val codeField = deletion.findViewById<TextView>(R.id.code_text)
        assertTrue(codeField.isShown)

        // A wrong code keeps the mailbox and asks again.
        codeField.text = "000000".takeIf { it != code } ?: "111111"
        idle()
        assertTrue(server.user("user@mail.ru") != null)
        assertFalse(deletion.isFinishing)

        codeField.text = code
        idle()
        // A right code deletes the user on the server, removes the account from the device and
        // closes the screen.
        assertTrue(deletion.isFinishing)
        assertEquals(null, server.user("user@mail.ru"))
        assertTrue(AccountManager.get(app).getAccountsByType("com.my.mail").isEmpty())
    }
}
