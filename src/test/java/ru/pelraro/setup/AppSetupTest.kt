/*
 * Checks two start-up steps: the Locator maps service types to the objects their providers
 * register, and ChromeTabLauncher chooses between a browser and an installed app that handles the
 * link.
 */
package ru.pelraro.setup

import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.components.images.ImageCacheImpl
import ru.pelraro.march.internal.work.WorkComponent
import ru.pelraro.march.internal.work.WorkScheduler
import ru.pelraro.theme.design.DesignManager
import ru.pelraro.uri.PrefetcherImpl
import ru.pelraro.uri.UriHandler
import ru.pelraro.utils.Locator
import ru.pelraro.webcomponent.chrometabs.ChromeTabLauncher
import ru.pelraro.webcomponent.chrometabs.OpenMode

/** The set-up steps as MailApplication runs them at start. */
@RunWith(RobolectricTestRunner::class)
class AppSetupTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val url = "https://example.com/page"

    @Test
    fun providersRegisterTheirObjects() {
        val locator = Locator.from(app)
        assertTrue(locator.locate(DesignManager::class.java) is ImageCacheImpl)
        assertTrue(locator.locate(UriHandler::class.java) is PrefetcherImpl)
        // assertSame checks identity: the scheduler reached through the work component is the very
        // object registered under its own type.
        assertSame(locator.locate(WorkComponent::class.java).workScheduler, locator.locate(WorkScheduler::class.java))
    }

    @Test
    fun linksGoToTheChromeTabsHandlers() {
        // FLAG_ACTIVITY_NEW_TASK is required because an application context, not an activity,
        // starts the intent.
        ChromeTabLauncher(url).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setOpenMode(OpenMode.BROWSER).open(app)
        // In BROWSER mode the started intent carries the browsable category.
        assertTrue(shadowOf(app).nextStartedActivity.hasCategory(Intent.CATEGORY_BROWSABLE))

        // An installed app that handles the link (and is no browser) gets it first.
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.reader"; name = "Reader" } }
        // The resolve info is keyed by this exact intent, so only a view intent for the same
        // address finds it.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)), info)
        ChromeTabLauncher(url).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).open(app)
        assertEquals("com.example.reader", shadowOf(app).nextStartedActivity.`package`)
    }
}
