/*
 * Shows the browser action menu as a full-screen modal bottom sheet, with its list driven by
 * ActionMenuPresenter through the inner View. show builds the sheet and then attaches the view.
 * Dismissing the sheet detaches the presenter, empties the adapter and drops the sheet reference,
 * so show can run again. The favorite and notification flags are kept locally and pushed to the
 * presenter on each set. The class also decides, from the last recycler scroll state and the drag
 * direction, whether the sheet behavior takes over touch events.
 */
package com.vk.superapp.browser.internal.ui.menu.action

import android.content.Context
import android.content.DialogInterface
import com.vk.core.extensions.resolveColor
import com.vk.core.ui.adapter.RecyclerViewState
import com.vk.core.ui.bottomsheet.BaseModalDialogFragment
import com.vk.core.ui.bottomsheet.ModalBottomSheet
import com.vk.core.ui.bottomsheet.contract.ModalDialogInterface
import com.vk.core.ui.bottomsheet.internal.ModalBottomSheetBehavior
import com.vk.core.util.Screen
import com.vk.superapp.bridges.superappUiRouter
import com.vk.superapp.bridges.SuperappUiRouterBridge
import com.vk.superapp.bridges.dto.VkAlertData
import com.vk.superapp.browser.R
import com.vk.superapp.browser.internal.delegates.VkUiView
import com.vk.superapp.browser.ui.menu.OnVkBrowserMenuCallback
import com.vk.superapp.browser.ui.menu.VkBrowserMenu

internal class VkBrowserActionMenu(
    private val delegate: VkUiView.Presenter,
    callback: OnVkBrowserMenuCallback,
    isDevConsoleShowed: Boolean
) : VkBrowserMenu, ModalBottomSheetBehavior.InterceptTouchEventsStrategy {

    /**
     * Forwards dialog open and close events to the presenter. It can refer to actionMenuPresenter,
     * declared below, because these callbacks only run once the sheet is shown, after
     * construction.
     */
    private val tracker = object : BaseModalDialogFragment.TrackingEventDelegate {

        override fun onDialogFragmentOpen() {
            actionMenuPresenter.onOpen()
        }

        override fun onDialogFragmentClose() {
            actionMenuPresenter.onClose()
        }
    }
    private val actionMenuPresenter = ActionMenuPresenter(delegate, callback, isDevConsoleShowed)
    private var context: Context? = null
    private var bottomSheet: ModalBottomSheet? = null
    private val adapter = ActionMenuAdapter(actionMenuPresenter)
    /**
     * Starts from the delegate's value at construction and afterwards changes only through
     * setFavorite.
     */
    private var favorite = delegate.isFavorite()
    private var notificationsAllowed = false
    /**
     * Written by the recycler scroll listener and read by isNeedToIntercept.
     */
    private var scrollState = RecyclerViewState.CAN_SCROLL_BOTTOM

    private fun showBottomSheet(context: Context, tag: String): ModalBottomSheet {
        val builder = ModalBottomSheet.Builder(context, tracker)
            .setBackgroundColor(context.resolveColor(R.attr.vk_background_content))
            .setOnDismissListener(onBottomSheetDismissed())
            .setHandleToolbar(false)
            .setWithoutToolbar(true)
            .setSeparatorShadowMode(false)
            .setContentTopPadding(0)
            .setOnShowListener(object : ModalDialogInterface.OnShowListener {
                override fun onShow(dialog: ModalBottomSheet) {
                    dialog.setInterceptStrategy(this@VkBrowserActionMenu)
                }
            })
            .setContentBottomPadding(0)
            .setRecyclerScrollListener { scrollState = it }
            .fullScreen(createSnapStrategy())
        // HTML games hide the system navigation bar, and switch the window to fullscreen only when
        // the display has no cutout.
        if (delegate.requireApp().isHtmlGame) {
            builder.hideSystemNavBar()
            if (!Screen.hasDisplayCutout(context)) {
                builder.setWindowFullscreen()
            }
        }
        bottomSheet = builder
            .setAdapter(adapter, true)
            .show(tag)

        return bottomSheet as ModalBottomSheet
    }

    override fun dismiss() {
        bottomSheet?.dismiss()
    }

    override fun isFavorite() = favorite

    /**
     * Returns false only when the state is 3 and the list can still scroll in the drag direction;
     * in every other case the sheet takes the gesture. Example: with scrollState CAN_SCROLL_TOP,
     * deltaY -5 and state 3, canInterceptEventsNow is false, so the result is false.
     * CAN_SCROLL_BOTH in state 3 always yields false.
     */
    override fun isNeedToIntercept(state: Int, deltaY: Float): Boolean {
        val isActiveState = state == 3
        val canInterceptEventsNow =
            when {
                scrollState == RecyclerViewState.CAN_SCROLL_TOP && deltaY < 0 -> false
                scrollState == RecyclerViewState.CAN_SCROLL_BOTTOM && deltaY >= 0 -> false
                scrollState == RecyclerViewState.CAN_SCROLL_BOTH -> false
                else -> true
            }
        // Same as canInterceptEventsNow || !isActiveState.
        return !(!canInterceptEventsNow && isActiveState)
    }

    override fun isNotificationsAllowed() = notificationsAllowed

    override fun setFavorite(value: Boolean) {
        favorite = value
        actionMenuPresenter.setIsFavorite(value)
    }

    override fun setNotificationsAllowed(value: Boolean) {
        notificationsAllowed = value
        actionMenuPresenter.setNotificationAllowed(value)
    }

    /**
     * The context is stored for the remove-favorite alert, and the view is attached only after the
     * sheet has been shown.
     */
    override fun show(context: Context, tag: String, themeId: Int?) {
        this.context = context
        showBottomSheet(context, tag)
        actionMenuPresenter.attach(View())
    }

    /**
     * Emptying the adapter and nulling bottomSheet leave the menu ready for a later show call.
     */
    private fun onBottomSheetDismissed() = DialogInterface.OnDismissListener {
        actionMenuPresenter.detach()
        adapter.setMenu(listOf())
        bottomSheet = null
    }

    private inner class View : ActionMenuView {

        override fun showMenu(menuConfig: List<ActionMenuItem>) {
            // Replaces the whole list and redraws every row, with no item diffing.
            adapter.setMenu(menuConfig)
            adapter.notifyDataSetChanged()
        }

        override fun showRemoveFaveAlert(title: String) {
            // Does nothing if show has never stored a context.
            context?.run {
                superappUiRouter.showAlert(
                    VkAlertData.Dialog(
                        title = getString(R.string.vk_apps_game_remove_from_menu),
                        message = getString(R.string.vk_apps_remove_from_menu_message, title),
                        type = VkAlertData.DialogType.CONFIRMATION,
                        acceptButton = VkAlertData.Action(
                            getString(R.string.vk_apps_remove_action),
                            DialogInterface.BUTTON_POSITIVE
                        ),
                        declineButton = VkAlertData.Action(
                            getString(R.string.cancel),
                            DialogInterface.BUTTON_NEGATIVE
                        )
                    ), object : SuperappUiRouterBridge.OnAlertClickCallback {
                        override fun onItemSelected(data: VkAlertData.Action) {
                            // Only the accept button, whose payload is BUTTON_POSITIVE, triggers
                            // removal; choosing cancel does nothing.
                            if (data.payload == DialogInterface.BUTTON_POSITIVE) {
                                actionMenuPresenter.onRemoveFromFavesClicked()
                            }
                        }
                    }
                )
            }
        }
    }
}
