/*
 * Runs the web app share flow for a browser and sends its outcome back as SHARE success or failure
 * events. shareLink and shareVkApp open the share UI with a request code, and the activity result
 * later reaches handleShareResult. That method maps boolean extras keyed by AppShareType values to
 * a response carrying "type". shareVkApp also registers story and news feed notification receivers
 * and an RxBus subscription, any of which can report the share instead. When the result names no
 * known type, a 2-second timer waits for them and sends a failure if none arrived. onDestroy drops
 * the receivers and the timer.
 */
package com.vk.superapp.browser.internal.utils.share

import android.app.Activity
import android.content.Intent
import com.vk.rx.RxBus
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.bridges.dto.EventWallPost
import com.vk.superapp.bridges.dto.WebTarget
import com.vk.superapp.bridges.superappNotification
import com.vk.superapp.bridges.superappUiRouter
import com.vk.superapp.browser.internal.bridges.JsApiMethodType
import com.vk.superapp.browser.internal.browser.VkBrowser
import com.vk.superapp.browser.internal.data.AppShareType
import com.vk.superapp.browser.internal.utils.VkAppsErrors
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

internal class SharingController(
    private val browser: VkBrowser,
    private val sharingCompleteCallback: ((type: AppShareType) -> Unit)? = null
) {
    /**
     * True between registerReceivers and unregisterReceivers. It makes unregistering happen once,
     * and it tells the timeout that no notification has come yet.
     */
    private var receiversRegistered = false
    private var timeoutDisposable: Disposable? = null
    private var eventDisposable: Disposable? = null

    /**
     * Set by each share call and read when the result arrives. When true, a cancelled share sends
     * no failure.
     */
    private var calledFromNativeApp = false

    /**
     * Reports the story id as a success, cancels the pending timeout, and unregisters so later
     * notifications are ignored.
     */
    private val storySharingReceiver: (Int, Int, String) -> Unit = { _, _, storyId ->
        val jo = JSONObject()
        jo.put("type", AppShareType.STORY.value)
        jo.put("story_id", storyId)
        browser.sendSuccessEvent(JsApiMethodType.SHARE, jo)
        timeoutDisposable?.dispose()
        unregisterReceivers()
    }

    /**
     * post_id joins owner and post ids with an underscore, e.g. owner -5 and post 42 give "-5_42".
     */
    private val sharingReceiver: (Int, Int, EventWallPost) -> Unit = { _, _, payload ->
        val jo = JSONObject()
        jo.put("type", AppShareType.POST.value)
        jo.put("post_id", "${payload.ownerId}_${payload.postId}")
        browser.sendSuccessEvent(JsApiMethodType.SHARE, jo)
        timeoutDisposable?.dispose()
        unregisterReceivers()
    }

    /**
     * Cases are checked in order, and the first extra that is both present and true decides the
     * type. Only an OK result with no known extra starts the timeout.
     */
    fun handleShareResult(resultCode: Int, data: Intent?, qrCodeCallback: AppQrCodeCallback?) {
        val response = JSONObject()
        if (resultCode == Activity.RESULT_OK) {
            when {
                isExtraTrue(data, AppShareType.QR.value) -> {
                    qrCodeCallback?.onQrRequestReceived()
                    sendShareResult(response, AppShareType.QR)
                }

                isExtraTrue(data, AppShareType.MESSAGE.value) -> {
                    val users = JSONArray()
                    data?.getParcelableArrayListExtra<WebTarget>("targets")?.forEach {
                        // Targets missing either name are dropped, and the users key is added only
                        // when at least one target remains.
                        if (it.firstName.isNotEmpty() && it.lastName.isNotEmpty()) {
                            val userInfo = JSONObject().apply {
                                put("id", it.id)
                                put("first_name", it.firstName)
                                put("last_name", it.lastName)
                                put("photo", it.photoUrl)
                                put("sex", it.sex)
                            }
                            users.put(userInfo)
                        }
                    }
                    if (users.length() > 0) {
                        response.put("users", users)
                    }
                    sendShareResult(response, AppShareType.MESSAGE)
                }

                isExtraTrue(data, AppShareType.OTHER.value) ->
                    sendShareResult(response, AppShareType.OTHER)

                isExtraTrue(data, AppShareType.COPY_LINK.value) ->
                    sendShareResult(response, AppShareType.COPY_LINK)

                isExtraTrue(data, AppShareType.STORY.value) ->
                    sendShareResult(response, AppShareType.STORY)

                isExtraTrue(data, AppShareType.POST.value) ->
                    sendShareResult(response, AppShareType.POST)

                isExtraTrue(data, AppShareType.CREATE_CHAT.value) ->
                    sendShareResult(response, AppShareType.CREATE_CHAT)

                isExtraTrue(data, AppShareType.WALL.value) ->
                    sendShareResult(response, AppShareType.WALL)

                else -> {
                    // Тип шеринга неизвестен, ждем уведомления до таймаута
                    startShareTimeout()
                }
            }
        } else if (!calledFromNativeApp) {
            browser.sendFailureEvent(JsApiMethodType.SHARE, VkAppsErrors.Client.USER_DENIED)
        }
    }

    /**
     * Drops the receivers and any pending timeout so no event reaches the browser after teardown.
     */
    fun onDestroy() {
        unregisterReceivers()
        timeoutDisposable?.dispose()
    }

    /**
     * Only the activity result reports this share. No receivers are registered, so a timeout
     * started later would send nothing.
     */
    fun shareLink(app: WebApiApplication?, url: String, requestCode: Int, calledFromNativeApp: Boolean) {
        this.calledFromNativeApp = calledFromNativeApp
        superappUiRouter.shareLinkWithResult(app, url, requestCode)
    }

    fun shareVkApp(app: WebApiApplication, url: String, requestCode: Int, calledFromNativeApp: Boolean) {
        this.calledFromNativeApp = calledFromNativeApp
        // Registered before the share UI opens, so a notification or bus event sent while the UI
        // is open is caught.
        registerReceivers()
        superappUiRouter.shareVkApp(app, url, requestCode)
    }

    /**
     * Unregisters first, so a notification arriving afterwards can't send a second success event.
     */
    private fun sendShareResult(response: JSONObject, type: AppShareType) {
        unregisterReceivers()
        response.put("type", type.value)
        sharingCompleteCallback?.invoke(type)
        browser.sendSuccessEvent(JsApiMethodType.SHARE, response)
    }

    /**
     * A null intent or a missing extra counts as false.
     */
    private fun isExtraTrue(intent: Intent?, key: String): Boolean = intent?.run {
        hasExtra(key) && getBooleanExtra(key, false)
    } ?: false

    private fun registerReceivers() {
        receiversRegistered = true
        // The register calls are skipped entirely when the notification bridge is null.
        superappNotification?.registerStoryNotification(
            113,
            storySharingReceiver
        )
        superappNotification?.registerNewsFeedNotification(
            107,
            sharingReceiver
        )
        // The subscription disposes itself on its first event, so only one sent or failed event is
        // handled per registration.
        eventDisposable = RxBus.instance.events.ofType(SystemSharingRxEvent::class.java).subscribe{
            eventDisposable?.dispose()
            when (it) {
                is SystemSharingRxEvent.SharingIntentSent -> {
                    sendShareResult(JSONObject(), AppShareType.OTHER)
                }
                is SystemSharingRxEvent.SharingIntentFail -> {
                    browser.sendFailureEvent(JsApiMethodType.SHARE, VkAppsErrors.Client.UNKNOWN_ERROR)
                }
            }
        }
    }

    private fun unregisterReceivers() {
        // The flag guard means repeated calls, such as from a receiver and then from onDestroy,
        // unregister only once.
        if (receiversRegistered) {
            superappNotification?.unregisterStoryNotification(storySharingReceiver)
            superappNotification?.unregisterNewsFeedNotification(sharingReceiver)
            eventDisposable?.dispose()
            receiversRegistered = false
        }
    }

    private fun startShareTimeout() {
        // Waits 2000 ms on the io scheduler and handles the tick on the main thread. If receivers
        // are still registered by then, no notification has arrived, so UNKNOWN_ERROR is sent.
        timeoutDisposable = Observable
            .timer(2000L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (receiversRegistered) {
                   browser.sendFailureEvent(JsApiMethodType.SHARE, VkAppsErrors.Client.UNKNOWN_ERROR)
                }
                unregisterReceivers()
                timeoutDisposable = null
            }
    }
}
