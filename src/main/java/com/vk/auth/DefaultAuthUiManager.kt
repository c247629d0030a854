package com.vk.auth

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.vk.auth.main.VkPhoneSelectorManager

/**
 * How the VK sign-in's screens look by default: no phone selector, the app's icon in the
 * toolbar, the landing logo as laid out and the country field on the phone step.
 */
open class DefaultAuthUiManager {

    open fun createPhoneSelectorManager(fragment: Fragment): VkPhoneSelectorManager? = null

    open fun getToolbarPicture(context: Context): Drawable =
        ContextCompat.getDrawable(context, context.applicationInfo.icon)!!

    open fun updateLandingLogo(logoView: ImageView) {
    }

    open fun hideCountryFieldOnEnterPhone(): Boolean = false
}
