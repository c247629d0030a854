/*
 * One callback, carrying a non-null login string.
 */
package ru.pelraro.vkauth

/** Hears the preflight of a sign-in by e-mail: the login that the VK account signs in as. */
interface PreflightCallback {

    fun onPreflightResult(login: String)
}
