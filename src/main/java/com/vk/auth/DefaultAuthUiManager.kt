/*
 * Gives the stock AuthUiManager answers. The class is open, so a client can override only the
 * parts it changes.
 */
package com.vk.auth

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.vk.auth.main.AuthUiManager
import com.vk.auth.main.VkPhoneSelectorManager

/**
 * How the VK sign-in's screens look by default: no phone selector, the app's icon in the
 * toolbar, the landing logo as laid out and the country field on the phone step.
 */
open class DefaultAuthUiManager : AuthUiManager {

    override fun createPhoneSelectorManager(fragment: Fragment): VkPhoneSelectorManager? = null

    /**
     * Loads the app's icon by the resource id in applicationInfo. The !! throws if the drawable
     * can't be loaded.
     */
    override fun getToolbarPicture(context: Context): Drawable =
        ContextCompat.getDrawable(context, context.applicationInfo.icon)!!

    /**
     * Leaves the logo as the layout set it.
     */
    override fun updateLandingLogo(logoView: ImageView) {
    }

    override fun hideCountryFieldOnEnterPhone(): Boolean = false
}
