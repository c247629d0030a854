/*
 * isAuthorized is computed on each read and needs both fields to be non-null; data class equality
 * compares both fields.
 */
package ru.pelraro.vkauth

/** The VK sign-in's state: the account's login and its VK access token; neither while signed out. */
data class VkAuthSession(val login: String?, val accessToken: String?) {

    val isAuthorized: Boolean
        get() = login != null && accessToken != null
}
