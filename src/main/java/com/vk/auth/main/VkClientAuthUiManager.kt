/*
 * Adjusts the default auth screens: a phone selector is built only when enablePhoneSelector is
 * set, the toolbar shows a placeholder icon taken from a theme attribute, the landing logo is
 * hidden, and the country field is hidden when entering a phone number.
 */
package com.vk.auth.main

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.vk.auth.DefaultAuthUiManager
import com.vk.auth.client.R
import com.vk.auth.utils.VkConnectToolbarUtils
import com.vk.core.extensions.setGone

internal open class VkClientAuthUiManager(val uiInfo: VkClientUiInfo, private val enablePhoneSelector: Boolean) :
    DefaultAuthUiManager() {

    override fun createPhoneSelectorManager(fragment: Fragment): VkPhoneSelectorManager? {
        // With the flag off, callers get null instead of a selector.
        return if (enablePhoneSelector) VkGooglePhoneSelectorManager(fragment) else null
    }

    override fun getToolbarPicture(context: Context): Drawable {
        return VkConnectToolbarUtils.getToolbarPicture(
            context,
            R.attr.vk_placeholder_icon_foreground_secondary
        )
    }

    override fun updateLandingLogo(logoView: ImageView) {
        logoView.setGone()
    }

    override fun hideCountryFieldOnEnterPhone(): Boolean = true

}
