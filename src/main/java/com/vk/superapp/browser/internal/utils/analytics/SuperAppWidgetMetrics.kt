/*
 * Measures how long a web widget takes to render and saves one benchmark event per load.
 * onStartLoading starts a five-second countdown and stamps the start time. One of two things then
 * calls reportLoading: the first onWidgetUpdated that arrives while loading, or the countdown's
 * finish if no update comes. reportLoading cancels the countdown, saves the elapsed time and
 * resets the timestamps for the next load. State sits in plain fields with no locking.
 */
package com.vk.superapp.browser.internal.utils.analytics

import android.os.CountDownTimer
import com.vk.stat.Stat
import com.vk.stat.scheme.SchemeStat
import com.vk.superapp.api.dto.app.AppWidgetLoadingMetrics

class SuperAppWidgetMetrics(private val widgetId: Int, private val widgetUid: String) {

    companion object {
        private const val WEB_RENDERING_TIMEOUT_MILLIS = 5000L
        private const val TICK_INTERVAL_MILLIS = 25L
    }

    private var loading = false
    private var loadStartTime: Long = 0
    private var loadEndTime: Long = 0
    private var loadedQuickly = false

    /**
     * Ticks every 25 ms for 5000 ms, and each tick sets loading back to true. onFinish reports a
     * load that no update ended, so loadedQuickly is still false at that point.
     */
    private val timer = object : CountDownTimer(WEB_RENDERING_TIMEOUT_MILLIS, TICK_INTERVAL_MILLIS) {
        override fun onFinish() {
            loading = false
            reportLoading()
        }

        override fun onTick(millisUntilFinished: Long) {
            if (!loading) {
                loading = true
            }
        }
    }

    fun onStartLoading() {
        timer.start()
        loading = true
        loadStartTime = System.currentTimeMillis()
    }

    fun onWidgetUpdated() {
        if (loadStartTime > 0) {
            // Example: a start at 1000 and an update at 3000 gives 3000 <= 6000, so loadedQuickly
            // is true and the reported time is 2000 ms.
            loadedQuickly = System.currentTimeMillis() <= loadStartTime + WEB_RENDERING_TIMEOUT_MILLIS
            loadEndTime = System.currentTimeMillis()
        }
        // Only the first update while loading reports; loading is cleared here, and
        // reportLoading cancels the timer and zeroes loadStartTime, so later updates leave
        // timestamps alone.
        if (loading) {
            loading = false
            reportLoading()
        }
    }

    private fun reportLoading() {
        timer.cancel()
        // Zero means no update set an end time, as on the timeout path, so the end is taken now,
        // about 5000 ms after the start.
        if (loadEndTime == 0L) {
            loadEndTime = System.currentTimeMillis()
        }
        val metrics = AppWidgetLoadingMetrics(loadedQuickly, widgetId.toString(), widgetUid, loadEndTime - loadStartTime)
        val type = if (metrics.isLoaded) SchemeStat.TypeSuperAppWidgetLoading.Type.WIDGET_LOADED else SchemeStat.TypeSuperAppWidgetLoading.Type.WIDGET_FAILED_TO_LOAD
        Stat.benchmarkEventBuilder()
            .data(
                SchemeStat.TypeSuperAppWidgetLoading(
                    type,
                    metrics.widgetId,
                    metrics.widgetUid,
                    metrics.loadingTime.toString(),
                    Stat.deviceInfo()
                )
            )
            .save()
        loadedQuickly = false
        loadStartTime = 0
        loadEndTime = 0
    }
}
