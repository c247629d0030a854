/*
 * One callback, whose login argument may be null.
 */
package ru.pelraro.vkauth

/** Hears whether a mail account is bound to the VK account of the access token. */
interface CheckBindListener {

    fun onBindChecked(boundLogin: String?)
}
