/*
 * Checks that the launcher entry is the splash activity and that, with no account on the device,
 * it starts the login activity; Robolectric records started intents instead of launching them.
 */
package ru.pelraro.mailapp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.pelraro.ui.auth.MailRuLoginActivity

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {

    @Test
    fun launcherWithNoAccountOpensTheLoginScreen() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        assertNotNull("no launcher activity", launch)
        assertEquals(SplashScreenActivity::class.java.name, launch!!.component!!.className)

        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, launch).setup().get()
        // Runs the tasks the splash posted to the main looper during setup.
        ShadowLooper.idleMainLooper()

        val next = shadowOf(splash).nextStartedActivity
        assertNotNull("the launcher started nothing", next)
        // An implicit intent carries no component, so the package manager resolves the activity it
        // would open.
        val target = next.component ?: next.resolveActivity(app.packageManager)
        assertEquals(MailRuLoginActivity::class.java.name, target.className)
    }
}
