/*
 * Drives the login activity straight from its login intent, with the configuration switches
 * written to shared preferences first so the activity reads them when it is created. Each click is
 * followed by idling the main looper, so fragment transactions and posted work finish before the
 * fragment container and layout visibility are checked. The flow moves from the two-step login
 * step to its password step, then replaces the screen with the web code sign-in fragment.
 */
package ru.pelraro.ui.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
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
import ru.pelraro.auth.webview.WebRegistrationFragment
import ru.pelraro.config.PrefsConfigurationRepository

@RunWith(RobolectricTestRunner::class)
class MailRuLoginActivityTest {

    /**
     * The login intent (action ru.pelraro.auth.LOGIN) for Mail.ru with two-step sign-in required
     * opens the two-step screen on its login step; a valid login moves it to the password step
     * for that login, with the SMS sign-in that the configuration switches on: it opens the code sign-in for that login.
     */
    @Test
    fun loginIntentShowsTwoStepLoginThenPasswordStep() {
        // commit() writes synchronously, so the switches are in place before the activity is
        // built.
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(PrefsConfigurationRepository.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(PrefsConfigurationRepository.KEY_TWO_STEP_AUTH_ENABLED, true)
            .putBoolean(PrefsConfigurationRepository.KEY_TWO_STEP_AUTH_REQUIRED, true)
            .putBoolean(PrefsConfigurationRepository.KEY_SMS_SIGN_IN_ENABLED, true)
            // The code sign-in page; no page loads under Robolectric, so nothing is fetched.
            .putString(PrefsConfigurationRepository.KEY_EXTRA_URL, "http://localhost:8080/login/code")
            .commit()
        // An account on the device, so no welcome screen is put over the login.
        AccountManager.get(app).addAccountExplicitly(Account("first@mail.ru", "com.my.mail"), "secret", null)
        // setPackage keeps the action resolving inside this app, and the extras pick the sign-in
        // service type and skip the service chooser.
        val intent = Intent("ru.pelraro.auth.LOGIN").setPackage(app.packageName)
            .putExtra("EMAIL_SERVICE_TYPE", "LOGIN_TO_MAILRU_DOMAIN")
            .putExtra("skip_service_chooser", true)

        val activity = Robolectric.buildActivity(MailRuLoginActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The container's current fragment decides which screen is showing.
        val screen = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(screen is TwoStepLoginScreenFragment)
        // Views are looked up under the fragment's root, not the activity's window.
        val root = screen!!.requireView()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.two_step_login_layout).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.two_step_password_layout).visibility)

        // setText stands in for typing, and proceeding takes the login as it stands in the field.
        root.findViewById<TextView>(R.id.login).setText("second@mail.ru")
        root.findViewById<View>(R.id.proceed_to_pass).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.GONE, root.findViewById<View>(R.id.two_step_login_layout).visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.two_step_password_layout).visibility)
        // The password step shows the login entered on the previous step, not the device
        // account's.
        assertEquals("second@mail.ru", root.findViewById<TextView>(R.id.user_email).text.toString())
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.sign_in_sms).visibility)

        root.findViewById<View>(R.id.sign_in_sms).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val codeScreen = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(codeScreen is WebRegistrationFragment)
        // The code sign-in fragment receives the login through its arguments, under the account
        // manager's account name key.
        assertEquals("second@mail.ru", codeScreen!!.requireArguments().getString(AccountManager.KEY_ACCOUNT_NAME))
    }
}
