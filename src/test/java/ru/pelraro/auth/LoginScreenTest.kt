/*
 * Robolectric tests of the sign-in activity, run against TestLoginActivity, which swaps most
 * service screens for empty fragments and records which service screens it was asked for and which
 * sign-ins were started. Each test drives the activity through intents or the account manager,
 * idles the main looper after every step so posted work and fragment transactions finish, and then
 * checks started intents, fragment tags, containers and the recorded lists.
 */
package ru.pelraro.auth

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.accounts.AccountManagerFuture
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.auth.request.MailServerParameters
import ru.pelraro.auth.webview.WebViewResult
import ru.pelraro.logic.experiment.Experiment
import ru.pelraro.registration.ui.AuthDelegate
import ru.pelraro.ui.auth.EmailLoginScreenFragment
import ru.pelraro.ui.auth.ServiceChooserNavigator
import ru.pelraro.vkauth.VkIdMessages

@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {

    /** LoginActivity with plain screens for the services, recording what it was asked to open. */
    class TestLoginActivity : LoginActivity() {
        /**
         * Each key passed to createServiceFragment, in call order, plus "mycom" whenever
         * createMyComFragment runs.
         */
        val serviceScreens = mutableListOf<String>()
        /**
         * Every bundle TestAuthLoginFragment.startLogin receives.
         */
        val logins = mutableListOf<Bundle>()

        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme goes on before super.onCreate, as an activity's theme only applies to
            // views inflated after it is set.
            setTheme(R.style.LoginTheme)
            super.onCreate(savedInstanceState)
        }

        override fun createGoogleFragment(): Fragment = Fragment()
        override fun createServiceFragment(str: String): Fragment {
            serviceScreens.add(str)
            // Only the domain key the tests type into gets the real email screen; every other
            // service gets an empty fragment.
            return if (str == "LOGIN_TO_MAILRU_DOMAIN") EmailLoginScreenFragment() else Fragment()
        }
        override fun createSuggestFragment(): LoginSuggestFragment = LoginSuggestFragment()
        override fun createMicrosoftFragment(): Fragment = Fragment()
        override fun createMyComFragment(): Fragment = Fragment().also { serviceScreens.add("mycom") }
        override fun createServiceChooserFragment(): AuthNavigator = ServiceChooserNavigator()
        override fun createDelegate(): AuthDelegate = object : AuthDelegate {
            override fun getAccountType() = "com.my.mail"
            override fun switchToAccount(login: String, activity: Activity) {}
        }
        /**
         * Whatever tag or data is asked for, the login screen is the recording fragment below.
         */
        override fun createLoginFragment(fragmentTag: String, loginData: Bundle?): AuthLoginFragment = TestAuthLoginFragment()
        override fun getSettings() = object : LoginSuggestFragment.LoginSuggestSettings {
            override fun isSuggestEnabled() = true
        }
        override fun onLoginIntentHandled() {}
        override fun showWelcomeScreen() {}
        override fun setDefaultAvatar(container: ImageView, textResourceId: Int) {}
        override fun loadAvatar(container: ImageView, url: String, colorPlaceholderRes: Int) {}
        override fun openRestoreFragment(nextFragment: Fragment, shortForwardAnim: Boolean) {}
    }

    /** Records the sign-ins it is asked for in its activity. */
    class TestAuthLoginFragment : AuthLoginFragment() {
        /**
         * Records instead of signing in; the cast means this fragment only works inside
         * TestLoginActivity.
         */
        override fun startLogin(data: Bundle) {
            (requireActivity() as TestLoginActivity).logins.add(data)
        }
        override fun getMessageReceiver(): MessageReceiver = requireActivity() as MessageReceiver
        override fun onWebViewResult(result: WebViewResult) {}
        override fun onServerParameters(parameters: MailServerParameters) {}
        override fun onVkIdAuth(authResult: VkIdMessages.AuthMessage) {}
    }

    private fun start(intent: Intent): TestLoginActivity {
        // setup() drives the activity through create, start and resume; the idle then runs what
        // those steps posted to the main looper.
        val activity = Robolectric.buildActivity(TestLoginActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun addAccountOpensLoginScreenAndReturnsItsAccount() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        var future: AccountManagerFuture<Bundle>? = null
        val options = Bundle().apply { putString("add_account_login", "user@mail.ru") }
        // The account manager is expected to start the login activity rather than answer: the
        // started intent carries the login option and an authenticator response, and the callback
        // has not fired yet.
        Authenticator.getAccountManager(caller).addAccount("com.my.mail", "ru.pelraro", null, options, caller, { future = it }, null)

        val login = shadowOf(caller).nextStartedActivity
        assertEquals("ru.pelraro.auth.LOGIN", login.action)
        assertEquals(caller.packageName, login.`package`)
        assertEquals("user@mail.ru", login.getStringExtra("add_account_login"))
        val response = login.getParcelableExtra<AccountAuthenticatorResponse>(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)
        assertNotNull(response)
        assertNull(future)

        // Answering through that response is what completes the future; the idle delivers the
        // callback before the result is read.
        response!!.onResult(Bundle().apply {
            putString(AccountManager.KEY_ACCOUNT_NAME, "user@mail.ru")
            putString(AccountManager.KEY_ACCOUNT_TYPE, "com.my.mail")
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("user@mail.ru", future!!.result.getString(AccountManager.KEY_ACCOUNT_NAME))

        val mycom = Bundle().apply { putString("EMAIL_SERVICE_TYPE", "LOGIN_TO_MYCOM_DOMAIN") }
        // A service type in the options alone switches the started action, with no callback this
        // time.
        Authenticator.getAccountManager(caller).addAccount("com.my.mail", "ru.pelraro", null, mycom, caller, null, null)
        assertEquals("com.my.auth.LOGIN_SMS", shadowOf(caller).nextStartedActivity.action)
    }

    @Test
    fun showsServiceChooserWithSuggestions() {
        val activity = start(Intent("ru.pelraro.auth.LOGIN"))

        val chooser = activity.supportFragmentManager.findFragmentByTag("service_chooser_fragment_tag")
        assertTrue(chooser is ServiceChooserNavigator)
        // The chooser sits in the main container while the suggestions get their own container.
        assertEquals(R.id.fragment_container, chooser!!.id)
        val root = activity.findViewById<android.view.View>(R.id.fragment_container)
        assertEquals("Choose your mail service", root.findViewById<TextView>(R.id.chooser_title).text.toString())
        val services = root.findViewById<android.view.ViewGroup>(R.id.chooser_services)
        assertEquals("Mail.ru", (services.getChildAt(0) as TextView).text.toString())
        assertEquals(R.id.suggest_container, activity.getSuggestFragment()!!.id)

        // Picking the first service asks for exactly one service screen and pushes it onto the
        // back stack.
        services.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("LOGIN_TO_MAILRU_DOMAIN"), activity.serviceScreens)
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)

        // The Mail.ru login screen sends the entered login and password to the sign-in.
        val screen = activity.getTopFragment() as EmailLoginScreenFragment
        val view = screen.requireView()
        // Typed with an upper-case letter and a trailing space; the recorded sign-in below expects
        // the login lower-cased and trimmed, and the account type DEFAULT.
        view.findViewById<TextView>(R.id.login).text = "User@mail.ru "
        view.findViewById<TextView>(R.id.password).text = "secret"
        view.findViewById<android.view.View>(R.id.sign_in_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val login = activity.logins.single()
        assertEquals("user@mail.ru", login.getString(AccountManager.KEY_ACCOUNT_NAME))
        assertEquals("secret", login.getString(AccountManager.KEY_PASSWORD))
        assertEquals("DEFAULT", login.getString("mailru_accountType"))
    }

    @Test
    fun skipChooserAndRouteIntentExtras() {
        val withLogin = Intent("ru.pelraro.auth.LOGIN")
            .putExtra("EMAIL_SERVICE_TYPE", "LOGIN_TO_OTHER_DOMAIN")
            .putExtra("add_account_login", "me@example.org")
            .putExtra("skip_service_chooser", true)
        val activity = start(withLogin)
        // The skip extra means no chooser is made; the requested service screen is built directly.
        assertNull(activity.getServiceChooserFragment())
        assertEquals(listOf("LOGIN_TO_OTHER_DOMAIN"), activity.serviceScreens)
        val screen = activity.supportFragmentManager.findFragmentByTag("login_fragment_tag")!!
        assertEquals("me@example.org", screen.requireArguments().getString("add_account_login"))
        // After moving into the login screen's arguments, the login extra in the activity's own
        // intent is expected to read as an empty string.
        assertEquals("", activity.intent.getStringExtra("add_account_login"))

        // The MyCom request wins over the service type.
        val mycom = start(Intent(withLogin).putExtra("REGISTER_NEW_MYCOM_ACCOUNT", true))
        // The copied intent keeps every extra; with the registration flag added, only the
        // createMyComFragment screen is asked for.
        assertEquals(listOf("mycom"), mycom.serviceScreens)

        // Without a Google account on the device, Gmail goes to the OAuth sign-in.
        val chooser = start(Intent("ru.pelraro.auth.LOGIN"))
        // The test's account manager holds no account for this service, so the sign-in starts at
        // once with account type OAUTH and no service screen.
        chooser.loginWithService(EmailServiceResources.MailServiceResources.GOOGLE)
        assertEquals("OAUTH", chooser.logins.single().getString("mailru_accountType"))
        assertFalse(chooser.serviceScreens.contains("LOGIN_TO_GOOGLE_DOMAIN"))
    }

    @Test
    fun eachExperimentKeepsItsOwnDrawnBranch() {
        // Twenty experiments by name: with a flag of their own, not all of them fall the same way.
        val branches = (1..20).map { n ->
            var experimental = false
            // Each run either calls the experiment action, which sets the captured flag, or leaves
            // it false.
            Experiment.builder(RuntimeEnvironment.getApplication()).setName("Experiment_$n")
                .setExperimentAction { experimental = true }.run()
            experimental
        }
        // Both values must occur among the twenty draws; it fails only if every experiment took
        // the same branch.
        assertEquals(setOf(true, false), branches.toSet())
    }
}
