// Stand-in for com.my.tracker.miniapps.MiniAppEventBuilder of the myTracker analytics SDK: builds
// the event of a mini app (open, close, login, registration or a custom one).
package com.my.tracker.miniapps

class MiniAppEvent(
    val appId: String,
    val userId: String,
    val type: String,
    val name: String?,
    val queryParams: String?,
    val customUserId: String?,
    val params: Map<String, String>?
)

class MiniAppEventBuilder private constructor(private val appId: String, private val userId: String) {
    private var type = "custom"
    private var name: String? = null
    private var queryParams: String? = null
    private var customUserId: String? = null
    private var params: Map<String, String>? = null

    fun openEvent(queryParams: String) = apply { type = "open"; this.queryParams = queryParams }

    fun closeEvent() = apply { type = "close" }

    fun loginEvent() = apply { type = "login" }

    fun registrationEvent() = apply { type = "registration" }

    fun customEvent(name: String) = apply { type = "custom"; this.name = name }

    fun withCustomUserId(customUserId: String) = apply { this.customUserId = customUserId }

    fun withEventParams(params: Map<String, String>) = apply { this.params = params }

    fun build() = MiniAppEvent(appId, userId, type, name, queryParams, customUserId, params)

    companion object {
        @JvmStatic
        fun newEventBuilder(appId: String, userId: String) = MiniAppEventBuilder(appId, userId)
    }
}
