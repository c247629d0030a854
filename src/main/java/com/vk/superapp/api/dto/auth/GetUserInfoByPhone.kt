/*
 * Plain model with no parsing; profile and avatar are nullable, so code reading it must handle
 * their absence.
 */
package com.vk.superapp.api.dto.auth

/** The answer to a lookup by phone: the masked phone and the profile found, if any. */
data class GetUserInfoByPhone(
    val maskedPhone: String,
    val profile: Profile?
) {
    data class Profile(
        val firstName: String,
        val lastName: String,
        val avatar: String?
    )
}
