/*
 * Sends three events, built by different builders, through Stat and checks the JSON that reaches a
 * collecting sender. The sender parses each batch of strings back into JSON objects. The test
 * flushes and polls until three events have arrived, then picks each one by a field only it has
 * and checks the values its builder was given.
 */
package com.vk.stat

import com.google.gson.JsonObject
import com.vk.stat.model.builders.DialogSuggestionsEventBuilder
import com.vk.stat.model.builders.LongPollLightSyncMetricsEventBuilder
import com.vk.stat.model.builders.performance.AppStartPerformanceNetworkEventBuilder
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.scheme.SchemeStatJson
import com.vk.stat.send.EventSender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StatEventsTest {

    private class CollectingSender : EventSender {
        /**
         * The polling loop reads this list while send may run on another thread;
         * CopyOnWriteArrayList lets both go on without locking.
         */
        val events = CopyOnWriteArrayList<JsonObject>()
        override fun send(data: List<String>): Boolean {
            events += SchemeStatJson.toEventsJsonList(ArrayList(data))
            return true
        }
    }

    @Test
    fun builtEventsReachTheSenderWithWhatTheBuildersPutIn() {
        val sender = CollectingSender()
        Stat.initialize(RuntimeEnvironment.getApplication(), Stat.Settings(eventSender = sender))

        LongPollLightSyncMetricsEventBuilder()
            .setSucceed(syncTime = TimeUnit.DAYS.toMillis(2), networkType = "wifi", currentLiteSyncTimeout = 500L)
            .report()
        AppStartPerformanceNetworkEventBuilder(updatedVersion = true)
            .netUsage(5_000_000_000L)
            .netErrorCount(3)
            .build()
        DialogSuggestionsEventBuilder().buildHide(SchemeStat.EventScreen.NOWHERE, 4, "track")
        // Pushes the queued events to the sender; delivery may still finish later, hence the wait
        // below.
        Stat.flush()

        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 50 ms for up to 10 s; if fewer than three events arrive, the assertion below
        // reports it.
        while (sender.events.size < 3 && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals(3, sender.events.size)

        val devNull = sender.events.mapNotNull { it.getAsJsonObject("type_dev_null_item") }
        val sync = devNull.single { it.has("noun") }
        assertEquals("long_poll_lite_sync_metrics", sync["noun"].asString)
        assertEquals("light_sync_succeed", sync["sub_string"].asString)
        assertEquals("wifi", sync["key"].asString)
        // The two days given as syncTime come out as one day, 86,400,000 ms, so the value is
        // capped.
        assertEquals(TimeUnit.DAYS.toMillis(1).toInt(), sync["endv"].asInt)
        assertEquals(500, sync["endv2"].asInt)

        val net = devNull.single { it.has("type") }
        assertEquals("app_start_perf_net", net["type"].asString)
        // 5,000,000,000 is beyond Int range, and the value is sent as a string.
        assertEquals("5000000000", net["net_traffic"].asString)
        assertEquals(3, net["net_error_count"].asInt)
        assertEquals(0, net["is_proxy_was_enable"].asInt)
        // Booleans are sent as 0 or 1: the proxy flag was never set, and updated_version was
        // passed as true.
        assertEquals(1, net["updated_version"].asInt)
        // A field that was left unset is absent, not zero.
        assertTrue(!net.has("net_traffic_start"))

        val product = sender.events.single { it.has("type_action") }
        assertEquals("nowhere", product["screen"].asString)
        val suggestion = product.getAsJsonObject("type_action")
            .getAsJsonObject("type_messaging_contact_recommendations_item")
        assertEquals(4, suggestion["position"].asInt)
        assertEquals("track", suggestion["track_code"].asString)
        assertEquals("hide", suggestion["event_type"].asString)
    }
}
