package com.vk.superapp.apps.redesignv2

import androidx.annotation.DrawableRes
import com.vk.superapp.apps.R

/** The catalog's own icons for its categories. */
object CategoriesUtils {
    /** The icon of the category whose section is [sectionId], for a category that has no logo. */
    @Suppress("UNUSED_PARAMETER")
    @DrawableRes
    fun getIconIdForSectionId(sectionId: String): Int = R.drawable.vk_icon_services_outline_28
}
