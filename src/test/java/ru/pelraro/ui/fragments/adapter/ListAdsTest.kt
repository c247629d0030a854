/*
 * Signs in with one mail in the Inbox and one banner registered on the server. It checks that the
 * list shows the mail and no ad row. It also checks that the app logged an ad request for the
 * banner's placement followed by a request error. The events are read from ShadowLog under the
 * "Analytics" tag and matched by the event name at the start of each message.
 */
package ru.pelraro.ui.fragments.adapter

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import ru.pelraro.MailServerRule
import ru.pelraro.Screens
import ru.pelraro.Screens.texts

/** The mail list asks for its banners' ads: myTarget's stand-in has none, so no ad row shows among the mails. */
@RunWith(RobolectricTestRunner::class)
class ListAdsTest {

    @get:Rule
    val server = MailServerRule()

    @Test
    fun aMyTargetBannerWithoutAnAdLeavesTheMailsAlone() {
        server.addMail("user@mail.ru", "Alice <alice@example.com>", "Hello there", "First mail")
        server.addBanner(0, 0, "my_target", "12345")

        val portal = Screens.signIn()

        assertTrue(texts(portal).containsAll(listOf("Inbox", "Alice <alice@example.com>", "Hello there")))
        // Neither the ad label nor the ad's loading text may appear anywhere on the screen.
        assertFalse(texts(portal).any { it == "Advertisement" || it == "Loading the advertisement…" })
        // The banner's row asked myTarget for the ad of its placement and heard there is none.
        val events = ShadowLog.getLogsForTag("Analytics").map { it.msg }
        assertTrue(events.any { it.startsWith("AdMTRequest ") && it.contains("placementId=12345") })
        assertTrue(events.any { it.startsWith("AdMTRequestError ") })
    }
}
