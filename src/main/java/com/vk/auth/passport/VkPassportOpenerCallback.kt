/*
 * Callers hear only success or failure of opening the passport, with no further detail.
 */
package com.vk.auth.passport

/** Hears whether the passport could be opened. */
interface VkPassportOpenerCallback {

    fun onPassportOpenSucceed()

    fun onPassportOpenFailed()
}
