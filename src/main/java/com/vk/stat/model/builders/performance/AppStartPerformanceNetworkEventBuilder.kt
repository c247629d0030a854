/*
 * Gathers network statistics for app start through chained setters: traffic totals, API load
 * count, error counts, VPN state and proxy address. build() emits them as one
 * SchemeStat.TypeDevNullItem named by APP_START_PERF_NET via a new TypeDevNullEventBuilder. Each
 * setter overwrites a single field and returns this. Unset fields are sent as null, and state is
 * kept after build(), so a repeated build() re-sends the same values.
 */
package com.vk.stat.model.builders.performance

import com.vk.stat.model.DevNullEventKey
import com.vk.stat.model.builders.TypeDevNullEventBuilder
import com.vk.stat.scheme.SchemeStat

class AppStartPerformanceNetworkEventBuilder(updatedVersion: Boolean) : BaseAppStartPerformanceEventBuilder(updatedVersion) {
    /**
     * Traffic values are held as Long but sent as decimal strings, so netUsage(2048) sends "2048"
     * while null stays null. Count fields are sent as plain Ints.
     */
    private var netUsageValue: Long? = null
    private var netUsageStartValue: Long? = null
    private var netLoadApiCountValue: Int? = null
    private var netErrorCountValue: Int? = null
    private var net4xxErrorCountValue: Int? = null
    private var netBackgroundTrafficValue: Long? = null
    /**
     * Sent under the isProxyWasEnable field: true gives 1, while false or never calling
     * isVpnEnabled gives 0.
     */
    private var vpnEnabled: Boolean? = null
    private var proxyIp: String? = null

    fun build() {
        SchemeStat.TypeDevNullItem(
            type = DevNullEventKey.APP_START_PERF_NET.getEventName(),
            isProxyWasEnable = if (vpnEnabled == true) 1 else 0,
            netLoadApiCount = netLoadApiCountValue,
            updatedVersion = if (updatedVersion) 1 else 0,
            netErrorCount = netErrorCountValue,
            net4xxErrorCount = net4xxErrorCountValue,
            proxyIp = proxyIp,
            netTraffic = netUsageValue?.toString(),
            netTrafficStart = netUsageStartValue?.toString(),
            netBackgroundTraffic = netBackgroundTrafficValue?.toString()
        ).also { data ->
            TypeDevNullEventBuilder().devNullEvent(data).build()
        }
    }

    fun isVpnEnabled(enabled: Boolean): AppStartPerformanceNetworkEventBuilder {
        this.vpnEnabled = enabled
        return this
    }

    fun net4xxErrorCount(count: Int?): AppStartPerformanceNetworkEventBuilder {
        this.net4xxErrorCountValue = count
        return this
    }

    fun netBackgroundTraffic(traffic: Long?): AppStartPerformanceNetworkEventBuilder {
        this.netBackgroundTrafficValue = traffic
        return this
    }

    fun netErrorCount(count: Int?): AppStartPerformanceNetworkEventBuilder {
        this.netErrorCountValue = count
        return this
    }

    fun netLoadApiCount(count: Int?): AppStartPerformanceNetworkEventBuilder {
        this.netLoadApiCountValue = count
        return this
    }

    fun netUsage(usage: Long?): AppStartPerformanceNetworkEventBuilder {
        this.netUsageValue = usage
        return this
    }

    fun netUsageStart(usage: Long?): AppStartPerformanceNetworkEventBuilder {
        this.netUsageStartValue = usage
        return this
    }

    fun networkProxyIp(proxyIp: String): AppStartPerformanceNetworkEventBuilder {
        this.proxyIp = proxyIp
        return this
    }
}
