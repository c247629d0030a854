/*
 * Gives the paginated list the same localized error text for every failed load, whatever error or
 * null is passed in.
 */
package com.vk.superapp.apps.redesignv2

import android.content.Context
import com.vk.lists.PaginationHelper
import com.vk.superapp.apps.R

/** The catalog's error text for a load that failed; a tap on it retries. */
class VKAppsCatalogErrorViewConfigurationImpl(private val context: Context) : PaginationHelper.ErrorViewConfiguration {
    override fun errorText(error: Throwable?): CharSequence = context.getString(R.string.vk_apps_catalog_error)
}
