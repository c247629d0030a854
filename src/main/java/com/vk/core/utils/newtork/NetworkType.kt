/*
 * Classifies a connection from a transport constant and a mobile subtype; find scans the entries
 * in declaration order and returns the first that matches.
 */
package com.vk.core.utils.newtork

import android.net.NetworkCapabilities
import android.telephony.TelephonyManager

/**
 * Kind of a connection, from its transport (NetworkCapabilities.TRANSPORT_*) and, for mobile
 * networks, its subtype (TelephonyManager.NETWORK_TYPE_*). GPRS and EDGE have entries of their own;
 * the other mobile subtypes are grouped by generation.
 */
enum class NetworkType(private val transport: Int, private vararg val subtypes: Int) {
    WIFI(NetworkCapabilities.TRANSPORT_WIFI),
    MOBILE_GPRS(NetworkCapabilities.TRANSPORT_CELLULAR, TelephonyManager.NETWORK_TYPE_GPRS),
    MOBILE_EDGE(NetworkCapabilities.TRANSPORT_CELLULAR, TelephonyManager.NETWORK_TYPE_EDGE),
    MOBILE_2G(
        NetworkCapabilities.TRANSPORT_CELLULAR,
        TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
        TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM
    ),
    MOBILE_3G(
        NetworkCapabilities.TRANSPORT_CELLULAR,
        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
        TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA,
        TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
        TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA
    ),
    MOBILE_4G(NetworkCapabilities.TRANSPORT_CELLULAR, TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN),
    MOBILE_5G(NetworkCapabilities.TRANSPORT_CELLULAR, TelephonyManager.NETWORK_TYPE_NR),
    /**
     * Transport -1 matches no real transport, and find skips this entry, so it serves only as the
     * fallback.
     */
    UNKNOWN(-1);

    /** True when this kind is the one of the mobile subtype [subtypeId]. */
    fun type(subtypeId: Int): Boolean = subtypes.contains(subtypeId)

    companion object {
        fun find(transport: Int, subtypeId: Int): NetworkType = values().firstOrNull {
            // An entry without subtypes matches any subtype of its transport: find(TRANSPORT_WIFI,
            // anything) is WIFI, find(TRANSPORT_CELLULAR, NETWORK_TYPE_LTE) is MOBILE_4G, and a
            // cellular subtype listed nowhere, or any other transport, gives UNKNOWN. UNKNOWN is
            // excluded by name, because its empty subtypes would otherwise match transport -1.
            it != UNKNOWN && it.transport == transport && (it.subtypes.isEmpty() || it.type(subtypeId))
        } ?: UNKNOWN
    }
}
