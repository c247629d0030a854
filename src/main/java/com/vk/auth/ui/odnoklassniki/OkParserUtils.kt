/*
 * Converts auth API responses into UserInfo rows for the account list: a phone-lookup result gives
 * one user, or null when it has no profile, and each silent-auth entry gives one user that keeps
 * its entry as silentUser.
 */
package com.vk.auth.ui.odnoklassniki

import com.vk.silentauth.SilentAuthInfo
import com.vk.superapp.api.dto.auth.GetUserInfoByPhone

internal object OkParserUtils {
    fun mainInfoToUser(okResp: GetUserInfoByPhone): UserInfo? {
        return okResp.profile?.let {
            UserInfo(
                fullName = "${it.firstName} ${it.lastName}",
                phone = okResp.maskedPhone,
                avatarUrl = it.avatar ?: ""
            )
        }
    }

    fun silentToUsers(silentResponse: List<SilentAuthInfo>): List<UserInfo> {
        return silentResponse.map {
            UserInfo(
                fullName = "${it.firstName} ${it.lastName}",
                phone = it.phone ?: "",
                avatarUrl = it.photo200 ?: "",
                silentUser = it
            )
        }
    }
}
