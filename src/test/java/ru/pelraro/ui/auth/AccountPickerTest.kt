/*
 * Signs in through the app's own account chooser against the rule's server. Two accounts are added
 * to the device's account manager, the chooser is started for a result, and its result is handed
 * back to the login screen with receiveResult. The local click helper reaches list rows as well as
 * plain buttons.
 */
package ru.pelraro.ui.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ru.pelraro.Screens.idle
import ru.pelraro.Screens.start
import ru.pelraro.Screens.texts
import ru.pelraro.Screens.views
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
import org.junit.Rule
import ru.pelraro.MailServerRule

/** "Sign in with an account on this device": the app's chooser lists the device's accounts and the chosen one opens its mailbox. */
@RunWith(RobolectricTestRunner::class)
class AccountPickerTest {

    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val server = MailServerRule()

    /**
     * Climbs from the matching text to its first clickable ancestor, stopping at a list. Inside a
     * list it clicks the item through performItemClick, with the child's index as the position and
     * 0 as the id. That index equals the adapter position only while the list shows its first item
     * at the top.
     */
    private fun click(activity: Activity, text: String) {
        var view: View = views(activity.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == text }
        while (!view.isClickable && view.parent is View && view.parent !is android.widget.AdapterView<*>) view = view.parent as View
        val list = view.parent
        if (list is android.widget.AdapterView<*>) list.performItemClick(view, list.indexOfChild(view), 0) else view.performClick()
        idle()
    }

    @Test
    fun theChosenDeviceAccountOpensItsMailbox() {
        val accounts = AccountManager.get(app)
        accounts.addAccountExplicitly(Account("ann@gmail.com", "com.google"), null, null)
        accounts.addAccountExplicitly(Account("bob@gmail.com", "com.google"), null, null)
        // Mail is added only for the second account, so the mailbox showing it proves that account
        // was chosen.
        server.addMail("bob@gmail.com", "Carol <carol@example.com>", "For Bob", "Hello Bob")

        val splash = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val login = start(shadowOf(splash).nextStartedActivity)
        click(login, "Sign in with an account on this device")
        val pickerIntent = shadowOf(login).nextStartedActivityForResult
        val picker = start(Intent(pickerIntent.intent))
        assertTrue(texts(picker).containsAll(listOf("ann@gmail.com", "bob@gmail.com")))
        click(picker, "bob@gmail.com")
        assertTrue(picker.isFinishing)
        shadowOf(login).receiveResult(pickerIntent.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
        // After the result arrives, the login screen shows the chosen account, which is clicked
        // before Start.
        click(login, "bob@gmail.com")
        click(login, "Start")

        val portal = start(shadowOf(splash).nextStartedActivity)
        assertEquals(MailPortalActivity::class.java, portal.javaClass)
        assertTrue(texts(portal).containsAll(listOf("Inbox", "For Bob")))
    }
}
