/*
 * Holds the client app's hooks into the sign-in screens; DefaultAuthUiManager gives the stock
 * answers.
 */
package com.vk.auth.main

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.fragment.app.Fragment

/** How the VK sign-in's screens look in the client app. */
interface AuthUiManager {

    /**
     * Null means the phone step has no phone selector.
     */
    fun createPhoneSelectorManager(fragment: Fragment): VkPhoneSelectorManager?

    fun getToolbarPicture(context: Context): Drawable

    fun updateLandingLogo(logoView: ImageView)

    fun hideCountryFieldOnEnterPhone(): Boolean
}
