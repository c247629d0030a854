/*
 * Drives the new-style passport view. Child views are looked up once, loading placeholders and
 * blocks are shown or hidden by bit flags in dashboardOptions, and NewPassport data is bound into
 * the profile, VK Pay and VK Combo sections. A set bit hides the matching element. Only all four
 * bits together switch the action text and end icon to the accent style. The presenter given
 * through setPresenter receives clicks and reload requests, and changeDashboardOptions reapplies
 * setupView before asking it to reload. Profile text and avatar loading are handed to
 * PassportUserInformationDelegate.
 */
package com.vk.auth.passport

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import com.vk.auth.common.R
import com.vk.core.extensions.getDrawableWithTintWithAttrRes
import com.vk.core.extensions.resolveColor
import com.vk.core.extensions.setGone
import com.vk.core.extensions.setLayoutHeight
import com.vk.core.extensions.setMarginStart
import com.vk.core.extensions.setMargins
import com.vk.core.extensions.setVisible
import com.vk.core.ui.image.VKImageController
import com.vk.core.util.Screen
import com.vk.palette.VkThemeHelperBase
import com.vk.superapp.ui.shimmer.Shimmer

internal class NewPassportDelegate(
    private val view: VkBasePassportView,
    private val avatarController: VKImageController<View>,
    private var dashboardOptions: Int
) : PassportDelegate<VkPassportContract.PassportData.NewPassport> {

    /**
     * Stays null until setPresenter is called; clicks and reloads before then are dropped by the
     * safe calls.
     */
    private var presenter: VkPassportContract.Presenter? = null

    private val titleView = view.findViewById<TextView>(R.id.vk_passport_title)
    private val subtitleView = view.findViewById<TextView>(R.id.vk_passport_subtitle)
    private val actionView = view.findViewById<TextView>(R.id.vk_passport_action)
    private val endIcon = view.findViewById<ImageView>(R.id.vk_passport_end_icon)
    private val vkComboCaptionView = view.findViewById<TextView>(R.id.vk_dashboard_vkcombo_caption)
    private val vkComboTextView = view.findViewById<TextView>(R.id.vk_dashboard_vkcombo_text)
    private val vkPayCaptionView = view.findViewById<TextView>(R.id.vk_dashboard_vkpay_caption)
    private val vkPayTextView = view.findViewById<TextView>(R.id.vk_dashboard_vkpay_text)
    private val vkPayIconContainer: View =
        view.findViewById(R.id.vk_dashboard_vkpay_icon_box)
    private val vkPayCombeContainer: View =
        view.findViewById(R.id.vk_passport_vkpay_combo_containter)
    private val containerSeparator: View =
        view.findViewById(R.id.vk_passport_container_separator)
    private val vkPayContainer: View =
        view.findViewById(R.id.vk_passport_vkpay_container)
    private val vkComboContainer: View =
        view.findViewById(R.id.vk_passport_vkcombo_container)
    private val vkComboIconContainer: View = view.findViewById(R.id.vk_dashboard_vkcombo_icon_box)

    private val loadingTitle = view.findViewById<View>(R.id.vk_passport_loading_title)
    private val loadingSubtitle = view.findViewById<View>(R.id.vk_passport_loading_subtitle)
    private val loadingAvatar = view.findViewById<View>(R.id.vk_passport_loading_avatar)
    private val loadingAction = view.findViewById<View>(R.id.vk_passport_loading_action)
    private val loadingEndIcon = view.findViewById<ImageView>(R.id.vk_passport_loading_end_icon)

    /**
     * Property initializers and init run in declaration order, so the views above are already
     * found, and userInformationDelegate is created after this block.
     */
    init {
        vkComboIconContainer.clipToOutline = true
        vkComboIconContainer.outlineProvider = createIconOutlineProvider()
    }

    private val userInformationDelegate =
        PassportUserInformationDelegate(view, avatarController)

    /**
     * The rounded rect starts one corner radius left of the view. Its left corners fall outside
     * the view, leaving the left edge square and only the right corners rounded by
     * iconCornerRadius.
     */
    private fun createIconOutlineProvider(): ViewOutlineProvider {
        return object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                // If the view or outline is null, the outline is left unchanged.
                @Suppress("NAME_SHADOWING") val view = view ?: return
                @Suppress("NAME_SHADOWING") val outline = outline ?: return
                outline.setRoundRect(
                    -iconCornerRadius.toInt(),
                    0,
                    view.width,
                    view.height,
                    iconCornerRadius
                )
            }
        }
    }

    override fun changeDashboardOptions(
        dashboardOptions: Int,
        passportCustomization: VkBasePassportView.PassportCustomization
    ) {
        // Stored before setupView because hasOption reads this field.
        this.dashboardOptions = dashboardOptions

        setupView(passportCustomization)

        // Asks for a reload with loading shown, so showData can apply the new options to fresh
        // content.
        presenter?.reload(showLoading = true, invalidateLoadedState = false)
    }

    /**
     * Tints the shared shimmer with the hover background colour at 8 percent base alpha.
     */
    override fun createShimmer(context: Context): Shimmer.ColorHighlightBuilder {
        return super.createShimmer(context)
            .setBaseColor(context.resolveColor(R.attr.vk_background_hover))
            .setBaseAlpha(0.08f)
    }

    override fun setPresenter(presenter: VkPassportContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Sets up the loading state: each set avatar, title or subtitle bit hides that placeholder.
     * The VK Pay/Combo bit here hides the real container and separator, which showData never
     * toggles.
     */
    override fun setupView(passportCustomization: VkBasePassportView.PassportCustomization) {

        if (hasOption(AVATAR_VALUE)) {
            loadingAvatar.setGone()
        } else {
            loadingAvatar.setVisible()
        }

        if (hasOption(TITLE_VALUE)) {
            loadingTitle.setGone()
        } else {
            loadingTitle.setVisible()
        }

        if (hasOption(SUBTITLE_VALUE)) {
            loadingSubtitle.setGone()
        } else {
            loadingSubtitle.setVisible()
        }

        if (hasOption(VKPAY_COMBO_VALUE)) {
            vkPayCombeContainer.setGone()
            containerSeparator.setGone()
        } else {
            vkPayCombeContainer.setVisible()
            containerSeparator.setVisible()
        }

        // Applies only when all four bits are set (15). For example, options 7 lack bit 8, so the
        // action placeholder gets the 12sp height and secondary tint.
        if (hasOption(ALL_OPTIONS_VALUE)) {
            loadingAction.setLayoutHeight(Screen.sp(18))
            loadingEndIcon.imageTintList =
                ColorStateList.valueOf(view.context.resolveColor(R.attr.vk_accent))
            loadingAction.setMarginStart(Screen.dp(4))
        } else {
            loadingAction.setLayoutHeight(Screen.sp(12))
            loadingEndIcon.imageTintList =
                ColorStateList.valueOf(view.context.resolveColor(R.attr.vk_icon_secondary))
            loadingAction.setMarginStart(Screen.dp(0))
        }
    }

    /**
     * The infix `and` binds tighter than `==`, so this reads as a mask test. With options 5,
     * option 4 gives 5 and 4 = 4, which is true; option 2 gives 0, which is false.
     */
    private fun hasOption(option: Int) = dashboardOptions and option == option

    private fun bindVkPay(dashboard: VkPassportContract.VkPayDashboard) {
        // Caption and text are written on every bind because the same views are reused across data
        // updates.
        vkPayCaptionView.text = view.context.getString(R.string.vk_profile_dashboard_vkpay_caption)
        vkPayTextView.text = dashboard.text

        when (dashboard) {
            is VkPassportContract.VkPayDashboard.HasCard -> {
                // HasCard shows a tinted card icon before the text and uses the primary text
                // colour.
                vkPayTextView.compoundDrawablePadding = Screen.dp(4)
                vkPayTextView.setCompoundDrawablesWithIntrinsicBounds(
                    vkPayTextView.context.getDrawableWithTintWithAttrRes(
                        R.drawable.vk_icon_payment_card_outline_16,
                        R.attr.vk_icon_secondary
                    ),
                    null,
                    null,
                    null
                )

                VkThemeHelperBase.setDynamicTextColor(vkPayTextView, R.attr.vk_text_primary)
            }
            is VkPassportContract.VkPayDashboard.NoVkPay,
            is VkPassportContract.VkPayDashboard.BindCard -> {
                // Clears any card icon and padding left by an earlier HasCard bind, and switches
                // to the accent colour.
                vkPayTextView.compoundDrawablePadding = 0
                vkPayTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                VkThemeHelperBase.setDynamicTextColor(vkPayTextView, R.attr.vk_accent)
            }
        }

        // The listener is replaced on every bind, so a click reports the dashboard from the latest
        // data.
        vkPayContainer.setOnClickListener {
            presenter?.onVkPayClick(dashboard)
        }
    }

    private fun bindVkCombo(dashboard: VkPassportContract.VkComboDashboard) {
        vkComboCaptionView.text = view.context.getString(R.string.vk_profile_dashboard_vkcombo_caption)
        vkComboTextView.text = dashboard.text

        when (dashboard) {
            is VkPassportContract.VkComboDashboard.NoSubscription -> {
                // ignore
            }
            is VkPassportContract.VkComboDashboard.HasSubscription -> {
                // Only HasSubscription sets a text colour here.
                VkThemeHelperBase.setDynamicTextColor(vkComboTextView, R.attr.vk_text_primary)
            }
        }

        vkComboContainer.setOnClickListener {
            presenter?.onVkComboClick(dashboard)
        }
    }

    /**
     * Profile content is updated only for the WithProfile variant; any other vkConnect value
     * leaves the previously shown profile in place.
     */
    override fun showData(data: VkPassportContract.PassportData.NewPassport) {
        val vkConnect = data.data.vkConnect
        if (vkConnect is VkPassportContract.VkConnectDashboard.WithProfile) {
            userInformationDelegate.showData(vkConnect.profileData)
        }

        // These checks mirror the placeholder checks in setupView, so hidden elements stay hidden
        // once data replaces the loading state.
        if (hasOption(AVATAR_VALUE)) {
            avatarController.view.setGone()
        } else {
            avatarController.view.setVisible()
        }

        if (hasOption(TITLE_VALUE)) {
            titleView.setGone()
        } else {
            titleView.setVisible()
        }

        if (hasOption(SUBTITLE_VALUE)) {
            subtitleView.setGone()
        } else {
            subtitleView.setVisible()
        }

        // Uses the same all-bits test as setupView. The accent tint with top, start and bottom
        // margins matches the taller action placeholder.
        if (hasOption(ALL_OPTIONS_VALUE)) {
            endIcon.imageTintList =
                ColorStateList.valueOf(view.context.resolveColor(R.attr.vk_accent))
            actionView.textSize = 14f
            actionView.setMargins(bottom = Screen.dp(2.5f), top = Screen.dp(3), start = Screen.dp(2))
        } else {
            endIcon.imageTintList =
                ColorStateList.valueOf(view.context.resolveColor(R.attr.vk_icon_secondary))
            actionView.textSize = 14f
            // Outside the all-bits case, only a negative bottom margin is passed.
            actionView.setMargins(bottom = Screen.dp(-2f))
        }

        // The two binds touch separate views, so their order does not matter.
        bindVkCombo(data.data.vkCombo)
        bindVkPay(data.data.vkpay)
    }

    companion object {
        /**
         * Corner radius in pixels, converted once from 12dp.
         */
        private val iconCornerRadius = Screen.dpFloat(12f)
        /**
         * Each option is a distinct power of two so options combine with `or`; ALL_OPTIONS_VALUE
         * is 1 + 2 + 4 + 8 = 15.
         */
        const val AVATAR_VALUE = 1
        const val TITLE_VALUE = 2
        const val SUBTITLE_VALUE = 4
        const val VKPAY_COMBO_VALUE = 8
        const val ALL_OPTIONS_VALUE = AVATAR_VALUE or TITLE_VALUE or SUBTITLE_VALUE or VKPAY_COMBO_VALUE
    }
}
