/*
 * Converts between adapter ids and pusher application types; null means there is no counterpart.
 */
package ru.pelraro.util.push

/**
 * Maps portal app adapter ids to the pusher's application types and back.
 */
interface AppAdapterPusherApplicationConverter {

    fun convertFromAppId(appId: String): PusherApplicationType?

    fun convertToAppId(type: PusherApplicationType): String?
}
