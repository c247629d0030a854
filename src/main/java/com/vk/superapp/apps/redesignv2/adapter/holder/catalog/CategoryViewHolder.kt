/*
 * Binds a catalog category item to a row showing its title and an icon, and reports taps to a
 * CategoryClickListener with the category, its section track code and the item's index. The icon
 * comes from the category's remote logo when one matches the 28 dp width, otherwise from a local
 * drawable chosen by section id, and both paths use the same accent-tinted image params.
 */
package com.vk.superapp.apps.redesignv2.adapter.holder.catalog

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.vk.core.extensions.modifyAccessibilityInfo
import com.vk.core.extensions.roleButton
import com.vk.core.extensions.setOnClickListenerWithLock
import com.vk.core.extensions.view
import com.vk.core.ui.image.VKImageController
import com.vk.core.util.Screen
import com.vk.palette.VkThemeHelperBase
import com.vk.superapp.apps.R
import com.vk.superapp.apps.redesignv2.CategoriesUtils
import com.vk.superapp.apps.redesignv2.adapter.catalog.CatalogItem
import com.vk.superapp.apps.redesignv2.adapter.holder.createImageController
import com.vk.superapp.apps.redesignv2.mvp.CategoryClickListener

@Suppress("DEPRECATION")
class CategoryViewHolder(
    container: ViewGroup,
    categoryClickListener: CategoryClickListener
) : VKAppsCatalogSectionViewHolder<CatalogItem.Section.Category>(
    R.layout.vk_item_apps_catalog_category_item, container
) {

    companion object {
        /**
         * Pixel width passed to getImageByWidth when picking a logo variant, computed once in the
         * companion.
         */
        private val logoSize = Screen.dp(28)
    }

    private val imageController: VKImageController<View> = createImageController(R.id.category_icon)
    private val titleView: TextView = view(R.id.category_title)
    /**
     * Built once at construction, so the accent color resolved from this view's context is reused
     * for every bind rather than resolved again.
     */
    private val imageParams: VKImageController.ImageParams = createImageParams()

    init {
        itemView.modifyAccessibilityInfo {
            roleButton(itemView.context)
        }
        // The lambda reads the holder's item at click time, so after a rebind it reports the
        // newest category and index, not those present at construction.
        itemView.setOnClickListenerWithLock {
            categoryClickListener.openCategory(
                item.category,
                item.category.sectionTrackCode,
                item.index
            )
        }
    }

    override fun onBind(item: CatalogItem.Section.Category) {
        itemView.contentDescription = item.category.title
        titleView.text = item.category.title
        // Null when the category has no logo or no image is found for the requested width, which
        // sends the bind to the local-icon branch.
        val logo = item.category.logo?.getImageByWidth(logoSize)?.url
        if (logo != null) {
            imageController.load(logo, imageParams)
        } else {
            // Fallback: the drawable for the section id goes through the same controller and tint
            // params as a remote logo.
            val iconId = CategoriesUtils.getIconIdForSectionId(item.category.sectionId)
            val drawable = AppCompatResources.getDrawable(itemView.context, iconId)
            imageController.load(drawable, imageParams)
        }
    }

    private fun createImageParams() = VKImageController.ImageParams(
        tint = VkThemeHelperBase.resolveColor(itemView.context, R.attr.vk_accent),
    )
}
