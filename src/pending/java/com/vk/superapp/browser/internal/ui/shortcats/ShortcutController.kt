/*
 * Decides when to suggest pinning this mini app to the home screen and reports the outcome to the
 * web page. Resume and pause set resumed and drive stopwatch, and loading an installed app's page
 * or installing a game triggers a server query for the suggestion. That suggestion opens the
 * confirmation sheet on start (at once if resumed, else on the next resume) or on close after
 * enough elapsed time. A positive answer runs addToHomeScreen, which builds a ShortcutInfo and
 * requests a dialog widget under a fresh widgetId, and the next handleOnResume reports whether
 * that shortcut now exists.
 */
package com.vk.superapp.browser.internal.ui.shortcats

import android.app.Activity
import android.graphics.Bitmap
import com.vk.core.util.Screen
import com.vk.core.util.ShortcutUtil
import com.vk.stat.scheme.SchemeStat
import com.vk.superapp.api.dto.app.AddToMainScreenSuggestion
import com.vk.superapp.api.dto.app.AppLifecycleEvent
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.bridges.SuperappUiRouterBridge
import com.vk.superapp.bridges.dto.WebAppBottomSheetData
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.bridges.superappImage
import com.vk.superapp.bridges.superappUiRouter
import com.vk.superapp.browser.R
import com.vk.superapp.browser.internal.bridges.EventFactory
import com.vk.superapp.browser.internal.browser.VkBrowser
import com.vk.superapp.browser.internal.delegates.VkUiView
import com.vk.superapp.browser.utils.Stopwatch
import com.vk.superapp.core.utils.ThreadUtils
import com.vk.superapp.core.utils.WebLogger
import com.vk.superapp.js.bridge.events.AddToHomeScreen
import com.vk.superapp.js.bridge.events.EventNames
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.UUID

class ShortcutController(private val view: View, private val presenter: VkUiView.Presenter, private val browser: VkBrowser) {

    /**
     * When getActivity returns null, the methods that need an activity return early or treat
     * shortcuts as unavailable. Subscriptions are added to getDisposables.
     */
    interface View {
        fun getActivity(): Activity?
        fun getDisposables(): CompositeDisposable
    }

    /**
     * Cached server answer; once it is set, requestSuggestion makes no further requests.
     */
    private var suggestion: AddToMainScreenSuggestion? = null
    /**
     * Non-null while that request is in flight, so a second call does not start another.
     */
    private var suggestionSubscription: Disposable? = null

    private var resumed = false
    /**
     * Set when the answer asks for an on-start dialog while paused, and consumed by the next
     * handleOnResume.
     */
    private var pendingShowOnStart = false
    private var compactDialogShowing = false
    /**
     * One-shot end callback for the open compact dialog, run and cleared by finishCompactDialog.
     */
    private var compactDialogEnd: (() -> Unit)? = null
    /**
     * Id of the pin request awaiting its result; handleOnResume checks it once and then clears it.
     */
    private var widgetId: String? = null

    private val stopwatch = Stopwatch()

    fun addToHomeScreen() {
        val context = view.getActivity() ?: return

        val app = presenter.requireApp()

        // Icon loading and shortcut building run on the io scheduler; the pin request is made on
        // the main thread, after which a compact dialog that asked for it ends.
        view.getDisposables().add(
            Single.defer { loadShortcutInfo(app, context) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { finishCompactDialog() }
                .subscribe({ onShortcutInfoReady(context, it) }, WebLogger::e)
        )
    }

    /**
     * onReadyToClose runs either directly or when the compact dialog ends. With needToShowOnClose
     * true and showOnCloseAfter 30, an elapsedTime of 45 opens the dialog, while at 20 the
     * callback runs at once.
     */
    fun handleOnClose(onReadyToClose: (() -> Unit)? = null) {
        val s = suggestion
        if (s != null && isShortcutAvailable()) {
            val elapsedTime = stopwatch.elapsedTime
            if (s.needToShowOnClose && s.showOnCloseAfter <= elapsedTime) {
                showCompactDialog(AppLifecycleEvent.ON_CLOSE, onEnd = onReadyToClose)
            } else {
                onReadyToClose?.invoke()
            }
        } else {
            onReadyToClose?.invoke()
        }
    }

    fun handleOnDestroy() {
        stopwatch.stop()
    }

    fun handleOnGameInstalled() {
        ThreadUtils.runUiThread {
            requestSuggestion()
        }
    }

    fun handleOnPageLoaded() {
        ThreadUtils.runUiThread {
            if (presenter.optionalApp()?.installed == true) {
                requestSuggestion()
            }
        }
    }

    fun handleOnPause() {
        resumed = false
        stopwatch.pause()
    }

    fun handleOnResume() {
        resumed = true
        stopwatch.start()
        // The deferred on-start dialog rechecks needToShowOnStart and availability, since a
        // shortcut may have appeared while paused.
        if (pendingShowOnStart) {
            pendingShowOnStart = false
            suggestion?.takeIf { it.needToShowOnStart && isShortcutAvailable() }?.let {
                showCompactDialog(AppLifecycleEvent.ON_START, null)
            }
        }
        // A pending widgetId means a pin request was made. On return, a shortcut with that id
        // counts as success, and anything else, including a null activity, counts as the user
        // denying it.
        widgetId?.let { id ->
            val dialogWidgetExist = view.getActivity()
                ?.applicationContext
                ?.let { ShortcutHelper.isShortcutExists(it, presenter.getAppId(), id) }
            if (dialogWidgetExist == true) {
                browser.sendResponse(
                    EventNames.AddToHomeScreen,
                    AddToHomeScreen.Response(
                        data = AddToHomeScreen.Response.Data(true)
                    )
                )
            } else {
                with(browser) {
                    sendError(
                        EventNames.AddToHomeScreen,
                        AddToHomeScreen.Error(
                            data = EventFactory.createUserDeniedError(EventNames.AddToHomeScreen, this)
                        )
                    )
                }
            }
        }
        widgetId = null
    }

    fun showDialog() {
        ThreadUtils.runUiThread { showDialogInternal() }
    }

    fun showDialogInternal() {
        val activity = view.getActivity() ?: return

        openConfirmationDialog(activity)
    }

    private fun openConfirmationDialog(activity: Activity) {
        val widgetTitle = if (presenter.isHtmlGame) {
            activity.getString(R.string.vk_apps_add_game_to_home_screen_shortcut_title, presenter.optionalApp()?.title)
        } else {
            activity.getString(R.string.vk_apps_add_app_to_home_screen_shortcut_title, presenter.optionalApp()?.title)
        }
        val widgetSubtitle = if (presenter.isHtmlGame) {
            activity.getString(R.string.vk_apps_add_game_to_home_screen_shortcut_subtitle)
        } else {
            activity.getString(R.string.vk_apps_add_app_to_home_screen_shortcut_subtitle)
        }
        // Icon URL for the Screen.dp(72)-wide image, or an empty string when the app or its icon
        // is absent.
        val widgetIcon = presenter.optionalApp()?.icon?.getImageByWidth(Screen.dp(72))?.url ?: ""
        superappUiRouter.openConfirmationScreen(
            permission = SuperappUiRouterBridge.ClientPermission.HomeScreenShortcut(
                widgetIcon = widgetIcon,
                widgetTitle = widgetTitle,
                widgetSubtitle = widgetSubtitle
            ),
            listener = object : WebAppBottomSheetData.OnClickListener {
                // The compact dialog is ended by addToHomeScreen's doFinally, after the pin
                // request succeeds or fails.
                override fun onPositive() {
                    addToHomeScreen()
                }

                // Declining and dismissing both report a user-denied error to the page and end any
                // compact dialog.
                override fun onNegative() {
                    browser.sendError(
                        EventNames.AddToHomeScreen,
                        AddToHomeScreen.Error(
                            data = EventFactory.createUserDeniedError(EventNames.AddToHomeScreen, browser)
                        )
                    )
                    finishCompactDialog()
                }

                override fun onCancel() {
                    browser.sendError(
                        EventNames.AddToHomeScreen,
                        AddToHomeScreen.Error(
                            data = EventFactory.createUserDeniedError(EventNames.AddToHomeScreen, browser)
                        )
                    )
                    finishCompactDialog()
                }
            }
        )
    }

    private fun requestSuggestion() {
        // Returns early when an answer is cached, a request is in flight, or shortcuts are
        // unavailable.
        if (suggestion != null || suggestionSubscription != null || !isShortcutAvailable()) return
        superappApi.app
            .needShowAddToMainScreen(presenter.getAppId())
            .doOnSubscribe { d ->
                suggestionSubscription = d
                view.getDisposables().add(d)
            }
            .doFinally { suggestionSubscription = null }
            .subscribe({ suggestion ->
                this.suggestion = suggestion
                if (suggestion.needToShowOnStart && isShortcutAvailable()) {
                    // Shows the dialog now if resumed; otherwise handleOnResume shows it.
                    if (resumed) {
                        pendingShowOnStart = false
                        showCompactDialog(AppLifecycleEvent.ON_START, null)
                    } else {
                        pendingShowOnStart = true
                    }
                }
            }, WebLogger::e)
    }

    private fun showCompactDialog(event: AppLifecycleEvent, onEnd: (() -> Unit)?) {
        val activity = view.getActivity()
        val doOnEndWrapper = {
            compactDialogShowing = false
            onEnd?.invoke()
        }
        // With no activity, or with a dialog already open, onEnd runs at once so a closing caller
        // is not kept waiting.
        if (activity != null && !compactDialogShowing) {
            // The dialog's listener runs the end wrapper when it closes, which resets
            // compactDialogShowing and runs onEnd.
            compactDialogEnd = doOnEndWrapper
            openConfirmationDialog(activity)
            compactDialogShowing = true
            // Tells the server the suggestion was shown for this event. The result is ignored and
            // only errors are logged.
            superappApi.app
                .sendAddToMainScreenDeviceShown(presenter.getAppId(), event)
                .subscribe(::ignoreResult, WebLogger::e)
                .also(view.getDisposables()::add)
        } else {
            onEnd?.invoke()
        }
    }

    private fun finishCompactDialog() {
        val end = compactDialogEnd
        // Cleared before invoking so the callback runs at most once.
        compactDialogEnd = null
        end?.invoke()
    }

    private fun isShortcutAvailable(): Boolean {
        val activity = view.getActivity() ?: return false
        // Available only when the device supports shortcuts and none exists yet for this app.
        return ShortcutUtil.isShortcutsSupported(activity) &&
            !ShortcutHelper.isShortcutExists(activity, presenter.getAppId())
    }

    companion object {

        private fun ignoreResult(unused: Boolean) {}

        /**
         * Picks the icon variant for the widget icon size, loads it and converts it. Single.defer
         * in addToHomeScreen makes this call run on the io scheduler.
         */
        private fun loadShortcutInfo(app: WebApiApplication, context: Activity): Single<ShortcutInfo> {
            val iconSizePx = ShortcutHelper.getWidgetIconSize(context)
            val imageUrl = app.icon.getImageByWidth(iconSizePx).url
            return superappImage.loader.loadBitmap(imageUrl)
                .map { bitmap -> buildShortcutInfo(app, bitmap) }
        }

        private fun buildShortcutInfo(app: WebApiApplication, bitmap: Bitmap): ShortcutInfo {
            return ShortcutHelper.createShortCutInfo(bitmap, app)
        }

    }

    private fun onShortcutInfoReady(context: Activity, shortcutInfo: ShortcutInfo) {
        // A fresh random id per request lets handleOnResume check for this exact shortcut.
        widgetId = UUID.randomUUID().toString()
        ShortcutHelper.createDialogWidget(context, shortcutInfo, widgetId)
        presenter.browserAnalytics?.trackClick(SchemeStat.TypeMiniAppItem.Type.ADD_TO_HOME_SCREEN)
    }
}
