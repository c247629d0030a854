/*
 * Holds a snapshot of a network connection by id, transport, subtype and availability. The network
 * type is looked up from transport and subtype, and statName turns it into a short label.
 */
package com.vk.core.utils.newtork

import com.vk.core.util.lazyUnsafe

data class NetworkState(
    val id: String,
    val transport: Int,
    val subtypeId: Int,
    val hasNetwork: Boolean
) {

    /**
     * Looked up on first access and then cached for this instance.
     */
    val type: NetworkType by lazyUnsafe {
        NetworkType.find(transport, subtypeId)
    }

    val statName: String
        get() {
            // Branches run top to bottom, so a state without a network gives "none" whatever its
            // type.
            return when {
                !hasNetwork -> "none"
                type.type(2) -> "EDGE"
                type.type(1) -> "GPRS"
                type == NetworkType.WIFI -> "wi-fi"
                type == NetworkType.MOBILE_2G -> "2G"
                type == NetworkType.MOBILE_3G -> "3G"
                type == NetworkType.MOBILE_4G -> "LTE"
                type == NetworkType.MOBILE_5G -> "5G"
                else -> "undefine"
            }
        }

    companion object {
        /**
         * With hasNetwork false, this placeholder's statName is "none".
         */
        val UNKNOWN = NetworkState("", -1, -1, false)
    }
}
