/*
 * CategoriesAdapter passes this to CategoryViewHolder, so a tapped category row reaches the
 * presenter.
 */
package com.vk.superapp.apps.redesignv2.mvp

import com.vk.superapp.api.dto.app.catalog.section.AppsCategory

/** Told when the user taps a category of the catalog, the [innerIndex]th of its section. */
interface CategoryClickListener {
    fun openCategory(category: AppsCategory, sectionTrackCode: String, innerIndex: Int?)
}
