/*
 * Builds the new passport's dashboard data from the superapp account API's profile navigation
 * info. loadDataInternal turns that info into a VK Connect profile block, a VK Pay variant and a
 * VK Combo variant, each with localized text, and stores the last two in fields. loadData wraps
 * the result in a NewPassport with a null superapp token. wrapProfileData later joins fresh
 * profile data and its token with those stored dashboards, so a load must have succeeded before it
 * is called.
 */
package com.vk.auth.passport

import com.vk.auth.common.R
import com.vk.superapp.api.core.SuperappApiCore
import com.vk.superapp.bridges.superappApi
import io.reactivex.rxjava3.core.x

open class NewPassportDataProvider : VkPassportContract.DataProvider {

    override var profileProvider: VkPassportContract.ProfileProvider = SimpleProfileShortInfoProvider()

    /**
     * Assigned on each data load, so wrapProfileData throws UninitializedPropertyAccessException
     * only if called before the first load.
     */
    private lateinit var vkPay: VkPassportContract.VkPayDashboard
    private lateinit var vkCombo: VkPassportContract.VkComboDashboard

    /**
     * The token is always null here; a token reaches NewPassport only through wrapProfileData.
     */
    override fun loadData(): x<out VkPassportContract.PassportData> {
        return loadDataInternal()
            .map { data ->
                VkPassportContract.PassportData.NewPassport(data, null)
            }
    }

    /**
     * Only the profile block is rebuilt from the argument; the VK Pay and VK Combo dashboards are
     * the ones saved by the most recent successful load.
     */
    override fun wrapProfileData(profileProviderData: VkPassportContract.ProfileProviderData): VkPassportContract.PassportData {
        val vkConnect = VkPassportContract.VkConnectDashboard.WithProfile(
            profileData = profileProviderData.profileData
        )
        val data = VkPassportContract.NewData(
            vkConnect = vkConnect,
            vkpay = vkPay,
            vkCombo = vkCombo
        )
        return VkPassportContract.PassportData.NewPassport(data, profileProviderData.superappToken)
    }

    private fun loadDataInternal(): x<VkPassportContract.NewData> {
        return superappApi.account.getProfileNavigationInfo()
            .map { info ->

                val vkPay =
                    info.vkPayNavigationInfo
                        .run {
                            // Card digits take priority over isEnabled, so any non-empty digits
                            // give HasCard. Only the last four characters of the mask go into the
                            // format string; a mask ending in "1234" inserts "1234".
                            if (cardDigits.isNotEmpty()) {
                                val mask = CardDigits(cardDigits).cardMask
                                VkPassportContract.VkPayDashboard.HasCard(
                                    text = SuperappApiCore.getApplicationContext().getString(
                                        R.string.vk_profile_dashboard_card_mask,
                                        mask.takeLast(4)
                                    )
                                )
                            } else if (!isEnabled) {
                                // NoVkPay and BindCard use the same bind-card string and differ
                                // only in type, which the delegate reads to choose styling.
                                VkPassportContract.VkPayDashboard.NoVkPay(
                                    text = SuperappApiCore.getApplicationContext().getString(
                                        vkPayBindCardText
                                    )
                                )
                            } else {
                                VkPassportContract.VkPayDashboard.BindCard(
                                    text = SuperappApiCore.getApplicationContext().getString(
                                        vkPayBindCardText
                                    )
                                )
                            }
                        }

                // The Combo variant depends only on isEnabled.
                val vkCombo =
                    if (info.vkComboNavigationInfo.isEnabled) {
                        VkPassportContract.VkComboDashboard.HasSubscription(
                            text = SuperappApiCore.getApplicationContext()
                                .getString(vkComboActiveDefaultText)
                        )
                    } else {
                        VkPassportContract.VkComboDashboard.NoSubscription(
                            text = SuperappApiCore.getApplicationContext()
                                .getString(vkComboDefaultText)
                        )
                    }

                // The fields are assigned inside map, so they change only when the request emits.
                // Each emission overwrites them, and wrapProfileData reads whatever values were
                // saved last.
                this.vkPay = vkPay
                this.vkCombo = vkCombo

                VkPassportContract.NewData(
                    vkConnect = VkPassportContract.VkConnectDashboard.WithProfile(
                        profileData = info.profileShortInfo
                    ),
                    vkpay = vkPay,
                    vkCombo = vkCombo
                )
            }
    }

    companion object {
        /**
         * String resource ids, resolved through the application context at load time.
         */
        private val vkPayBindCardText = R.string.vk_profile_dashboard_vkpay_bind_card
        private val vkComboDefaultText = R.string.vk_profile_dashboard_vkcombo_default_text
        private val vkComboActiveDefaultText =
            R.string.vk_profile_dashboard_vkcombo_active_default_text
    }

    /**
     * Wraps the raw cardDigits string from the navigation info; its cardMask is passed through
     * unchanged.
     */
    data class CardDigits(
        val cardMask: String
    )
}
