/*
 * Records app-start timing milestones through chained setters. They cover loading, init, first
 * screen, first feed data, feed loader and feed cache start and end, long-poll connection and
 * open, and toggles. build() emits them as one SchemeStat.TypeDevNullItem named by
 * APP_START_PERF_TIMES through a new TypeDevNullEventBuilder. Each setter stores one nullable Long
 * and returns this, so repeated calls overwrite and fields never set are sent as null. build()
 * leaves the state in place, so a later call re-sends the same values.
 */
package com.vk.stat.model.builders.performance

import com.vk.stat.model.DevNullEventKey
import com.vk.stat.model.builders.TypeDevNullEventBuilder
import com.vk.stat.scheme.SchemeStat

class AppStartPerformanceTimesEventBuilder(updatedVersion: Boolean) :
    BaseAppStartPerformanceEventBuilder(updatedVersion) {
    /**
     * Each time is held as a Long and sent as its decimal string: appInitTime(350) sends "350",
     * and an unset time goes out as null. No order between start and end times is checked, and
     * each is passed through as given.
     */
    private var appLoadingTimeValue: Long? = null
    private var appInitTimeValue: Long? = null
    private var appFirstScreenTimeValue: Long? = null
    private var appFirstFeedDataTimeValue: Long? = null
    private var appFirstLongpollConnectionValue: Long? = null
    private var appFirstFeedLoaderStartTimeValue: Long? = null
    private var appFirstFeedLoaderEndTimeValue: Long? = null
    private var appFirstLongpollEndConnectionValue: Long? = null
    private var appFirstLongpollOpenValue: Long? = null

    /**
     * These three are sent under differently named item fields. togglesInitTime goes out as
     * togglesSync, feedLoadTimeStart as appFirstFeedLoadingCacheStartTime, and
     * feedCacheLoadTimeEnd as appFirstFeedLoadingCacheEndTime.
     */
    private var togglesInitTimeValue: Long? = null
    private var feedLoadTimeStartValue: Long? = null
    private var feedCacheLoadTimeEndValue: Long? = null

    fun appFirstFeedDataTime(time: Long?): AppStartPerformanceTimesEventBuilder {
        this.appFirstFeedDataTimeValue = time
        return this
    }

    fun appFirstFeedLoaderEndTime(time: Long?): AppStartPerformanceTimesEventBuilder {
        this.appFirstFeedLoaderEndTimeValue = time
        return this
    }

    fun appFirstFeedLoaderStartTime(time: Long?): AppStartPerformanceTimesEventBuilder {
        this.appFirstFeedLoaderStartTimeValue = time
        return this
    }

    fun appFirstLongpollConnection(time: Long?): AppStartPerformanceTimesEventBuilder {
        this.appFirstLongpollConnectionValue = time
        return this
    }

    fun appFirstLongpollEndConnection(time: Long?): AppStartPerformanceTimesEventBuilder {
        this.appFirstLongpollEndConnectionValue = time
        return this
    }

    fun appFirstLongpollOpen(time: Long?): AppStartPerformanceTimesEventBuilder {
        this.appFirstLongpollOpenValue = time
        return this
    }

    fun appFirstScreenTime(time: Long?): AppStartPerformanceTimesEventBuilder {
        this.appFirstScreenTimeValue = time
        return this
    }

    fun appInitTime(time: Long?): AppStartPerformanceTimesEventBuilder {
        this.appInitTimeValue = time
        return this
    }

    fun appLoadingTime(time: Long?): AppStartPerformanceTimesEventBuilder {
        this.appLoadingTimeValue = time
        return this
    }

    /**
     * This builder has no flag fields, so updatedVersion, read from the base class, is the only
     * value turned into 1 or 0. The item is forwarded and nothing is returned or reset.
     */
    fun build() {
        SchemeStat.TypeDevNullItem(
            type = DevNullEventKey.APP_START_PERF_TIMES.getEventName(),
            appLoadTime = appLoadingTimeValue?.toString(),
            updatedVersion = if (updatedVersion) 1 else 0,
            appInitTime = appInitTimeValue?.toString(),
            appFirstScreenTime = appFirstScreenTimeValue?.toString(),
            appFirstFeedDataTime = appFirstFeedDataTimeValue?.toString(),
            appFirstLongpollConnectionTime = appFirstLongpollConnectionValue?.toString(),
            appFirstFeedLoadingStartTime = appFirstFeedLoaderStartTimeValue?.toString(),
            appFirstFeedLoadingEndTime = appFirstFeedLoaderEndTimeValue?.toString(),
            appFirstLongpollEndConnectionTime = appFirstLongpollEndConnectionValue?.toString(),
            togglesSync = togglesInitTimeValue?.toString(),
            appFirstFeedLoadingCacheStartTime = feedLoadTimeStartValue?.toString(),
            appFirstFeedLoadingCacheEndTime = feedCacheLoadTimeEndValue?.toString(),
            appFirstLongpоllOpenTime = appFirstLongpollOpenValue?.toString()
        ).also { data ->
            TypeDevNullEventBuilder().devNullEvent(data).build()
        }
    }

    fun feedCacheLoadTimeEnd(time: Long?): AppStartPerformanceTimesEventBuilder {
        this.feedCacheLoadTimeEndValue = time
        return this
    }

    fun feedLoadTimeStart(time: Long?): AppStartPerformanceTimesEventBuilder {
        this.feedLoadTimeStartValue = time
        return this
    }

    fun togglesInitTime(time: Long?): AppStartPerformanceTimesEventBuilder {
        this.togglesInitTimeValue = time
        return this
    }
}
