/*
 * Supplies legacy passport data by asking profileProvider for short profile info and wrapping each
 * result in an OldPassport that carries the profile and superapp token. Replacing profileProvider
 * changes where loadData reads from.
 */
package com.vk.auth.passport

import io.reactivex.rxjava3.core.x

open class OldPassportDataProvider(

) : VkPassportContract.DataProvider {

    override var profileProvider: VkPassportContract.ProfileProvider = SimpleProfileShortInfoProvider()

    /**
     * Each emitted item goes through wrapProfileData.
     */
    override fun loadData(): x<out VkPassportContract.PassportData> {
        return profileProvider
            .getProfileShortInfo()
            .map(::wrapProfileData)
    }

    override fun wrapProfileData(profileProviderData: VkPassportContract.ProfileProviderData): VkPassportContract.PassportData {
        return VkPassportContract.PassportData.OldPassport(
            user = profileProviderData.profileData,
            superappToken = profileProviderData.superappToken
        )
    }

}
