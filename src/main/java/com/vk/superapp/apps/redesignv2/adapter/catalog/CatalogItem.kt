/*
 * Models the catalog lists' rows as a sealed hierarchy, so adapters can switch exhaustively over
 * headers, categories and single apps.
 */
package com.vk.superapp.apps.redesignv2.adapter.catalog

import com.vk.superapp.api.dto.app.catalog.SectionAppItem
import com.vk.superapp.api.dto.app.catalog.section.AppsCategory
import com.vk.superapp.api.dto.app.catalog.section.SectionHeader

/** A row of the apps catalog's lists. */
sealed class CatalogItem {

    /** The header of the section tracked as [sectionTrackCode]. */
    data class Header(val header: SectionHeader, val sectionTrackCode: String) : CatalogItem()

    /**
     * Groups the content rows. A Category's index may be null; the categories presenter sets it to
     * the category's position in the loaded list.
     */
    sealed class Section : CatalogItem() {
        /** A category, the [index]th of its list. */
        data class Category(val category: AppsCategory, val index: Int?) : Section()

        /** One app of the section [sectionId]. */
        data class SingleApp(val item: SectionAppItem, val sectionId: String) : Section()
    }
}
