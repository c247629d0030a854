/*
 * Declares the analytics the platform reports to. The instance is held in the global
 * superappAnalytics, which must be set before its first read or the read throws
 * UninitializedPropertyAccessException. Only trackVkRunPermissions has a default, built on
 * trackEvent, and Params builds the bundle that updateParams reads for a user.
 */
package com.vk.superapp.bridges

import android.app.Application
import android.content.Context
import android.os.Bundle
import io.reactivex.rxjava3.core.Single

/** The analytics of the mini-app platform; set when the platform is set up. */
lateinit var superappAnalytics: SuperappAnalyticsBridge

/** The analytics that the mini-app platform reports its events and the mini apps' events to. */
interface SuperappAnalyticsBridge {

    val isInitialized: Boolean

    fun getTrackerId(context: Context): Single<String>

    fun initialize(app: Application)

    fun logException(th: Throwable)

    fun trackEvent(name: String, params: MutableMap<String, String>)

    fun trackEvent(name: String)

    fun trackExceptionOrFail(th: Throwable)

    fun trackLogin(userId: Long)

    fun trackRegistration(userId: Long)

    fun trackMiniAppOpen(appId: Long, userId: Long, urlWithoutSign: String)

    fun trackMiniAppClose(appId: Long, userId: Long)

    fun trackMiniAppLogin(appId: Long, userId: Long, customUserId: String?)

    fun trackMiniAppRegistration(appId: Long, userId: Long, customUserId: String?)

    fun trackMiniAppEvent(appId: Long, userId: Long, customUserId: String?, eventName: String, eventParams: Map<String, String>?)

    /** New user parameters; "USER_ID" is the signed-in user. */
    fun updateParams(newParams: Bundle)

    /** The answers to the steps counter's permission requests, as events named after the permission. */
    fun trackVkRunPermissions(permissions: List<VkRunPermissionItem>) {
        permissions.forEach {
            // Sends one "vk_run_permission" event per item. For example, ACTIVITY_RECOGNITION
            // granted sends permission "activity_recognition" and result "true".
            trackEvent("vk_run_permission", mutableMapOf("permission" to it.permission.name.lowercase(), "result" to it.result.toString()))
        }
    }

    /** The user's answer to one permission that the steps counter asked for. */
    data class VkRunPermissionItem(val permission: VkRunPermission, val result: Boolean) {
        enum class VkRunPermission {
            GOOGLE_FIT, ACTIVITY_RECOGNITION
        }
    }

    object Params {
        /**
         * Puts the id under "USER_ID", the key that updateParams reads as the signed-in user.
         */
        fun withId(userId: Long): Bundle = Bundle().apply { putLong("USER_ID", userId) }
    }
}
