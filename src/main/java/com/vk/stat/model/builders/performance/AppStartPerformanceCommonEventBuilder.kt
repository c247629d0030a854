/*
 * Collects app-start health values through chained setters: disk and memory usage, ANR and crash
 * flags, and the screen, thread, class and installer package tied to a crash or ANR. build() then
 * packs them into one SchemeStat.TypeDevNullItem tagged with the APP_START_PERF_COMMON event name
 * and hands it to a new TypeDevNullEventBuilder. Each setter overwrites one private field and
 * returns this, so the last call wins and a field never set stays null. build() clears nothing, so
 * calling it again emits a second event with the same values.
 */
package com.vk.stat.model.builders.performance

import com.vk.stat.model.DevNullEventKey
import com.vk.stat.model.builders.TypeDevNullEventBuilder
import com.vk.stat.scheme.SchemeStat

class AppStartPerformanceCommonEventBuilder(updatedVersion: Boolean) :
    BaseAppStartPerformanceEventBuilder(updatedVersion) {
    private var diskUsagePublicValue: Int? = null
    private var diskUsagePrivateValue: Int? = null
    private var memoryUsageValue: Int? = null
    private var memoryMaxUsageValue: Int? = null
    /**
     * These two flags are stored as nullable Booleans but sent as integers. build() maps true to
     * 1, and maps both false and null to 0, so an unset flag reads the same as false.
     */
    private var hasAppAnrValue: Boolean? = null
    private var hasAppCrashValue: Boolean? = null
    private var anrScreenName: String? = null
    private var crashScreenName: String? = null
    private var crashThreadName: String? = null
    private var crashClassName: String? = null
    private var crashInstallerPackageName: String? = null

    fun anrScreen(screenName: String?): AppStartPerformanceCommonEventBuilder {
        this.anrScreenName = screenName
        return this
    }

    /**
     * Integer and string fields go out exactly as stored, null included. updatedVersion is the
     * flag held by the base class, since the constructor parameter is not a property here, and it
     * is sent as 1 or 0. Nothing is returned: the item is only forwarded through
     * TypeDevNullEventBuilder.
     */
    fun build() {
        SchemeStat.TypeDevNullItem(
            type = DevNullEventKey.APP_START_PERF_COMMON.getEventName(),
            anrScreen = anrScreenName,
            diskUsagePublic = diskUsagePublicValue,
            crashScreen = crashScreenName,
            diskUsagePrivate = diskUsagePrivateValue,
            crashClass = crashClassName,
            memoryUsage = memoryUsageValue,
            crashThread = crashThreadName,
            hasAppAnr = if (hasAppAnrValue == true) 1 else 0,
            crashInstallerPackage = crashInstallerPackageName,
            hasAppCrash = if (hasAppCrashValue == true) 1 else 0,
            updatedVersion = if (updatedVersion) 1 else 0,
            memoryMaxUsage = memoryMaxUsageValue
        ).also { data ->
            TypeDevNullEventBuilder().devNullEvent(data).build()
        }
    }

    fun crashClass(className: String?): AppStartPerformanceCommonEventBuilder {
        this.crashClassName = className
        return this
    }

    fun crashInstallerPackage(packageName: String?): AppStartPerformanceCommonEventBuilder {
        this.crashInstallerPackageName = packageName
        return this
    }

    fun crashScreen(screenName: String?): AppStartPerformanceCommonEventBuilder {
        this.crashScreenName = screenName
        return this
    }

    fun crashThread(thread: String?): AppStartPerformanceCommonEventBuilder {
        this.crashThreadName = thread
        return this
    }

    fun diskUsagePrivate(usage: Int?): AppStartPerformanceCommonEventBuilder {
        this.diskUsagePrivateValue = usage
        return this
    }

    fun diskUsagePublic(usage: Int?): AppStartPerformanceCommonEventBuilder {
        this.diskUsagePublicValue = usage
        return this
    }

    fun hasAppAnr(anr: Boolean?): AppStartPerformanceCommonEventBuilder {
        this.hasAppAnrValue = anr
        return this
    }

    fun hasAppCrash(crash: Boolean?): AppStartPerformanceCommonEventBuilder {
        this.hasAppCrashValue = crash
        return this
    }

    fun memoryMaxUsage(size: Int?): AppStartPerformanceCommonEventBuilder {
        this.memoryMaxUsageValue = size
        return this
    }

    fun memoryUsage(size: Int?): AppStartPerformanceCommonEventBuilder {
        this.memoryUsageValue = size
        return this
    }
}
