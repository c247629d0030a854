/*
 * Shows a footer with a description and a strip of up to three friend avatars, and on tablets
 * restyles itself depending on whether a card sits above it. On each bind the avatar URLs are
 * recomputed; if a load is needed, any earlier load is disposed, each URL is fetched as a bitmap
 * and circled, and the results are merged into one strip image set on the ImageView. Companion
 * helpers, called from the load callbacks, update hasLoadedPhotos, pendingPhotoUrls and
 * displayedPhotoUrls, and those fields decide whether a later bind skips loading.
 */
package com.vk.superapp.apps.redesignv2.adapter.holder.catalog

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vk.core.extensions.resolveColor
import com.vk.core.extensions.setLayoutWidth
import com.vk.core.extensions.updatePadding
import com.vk.core.extensions.view
import com.vk.core.util.BitmapUtils
import com.vk.core.util.Screen
import com.vk.core.view.PhotoStripHelper
import com.vk.superapp.apps.R
import com.vk.superapp.apps.redesignv2.Utils
import com.vk.superapp.apps.redesignv2.adapter.catalog.CatalogItem
import com.vk.superapp.bridges.superappImage
import com.vk.superapp.core.utils.WebLogger
import d.a.a.b.d_2
import d.a.a.d.g
import io.reactivex.rxjava3.android.schedulers.b_2
import io.reactivex.rxjava3.core.x
import io.reactivex.rxjava3.schedulers.a

@Suppress("DEPRECATION")
class FooterUserStackViewHolder(
    container: ViewGroup,
) : VKAppsCatalogSectionViewHolder<CatalogItem.Footer.UserStack>(
    R.layout.vk_item_apps_catalog_user_stack_footer,
    container
) {

    companion object {
        private val avatarSize = Screen.dp(24)

        private fun toCircledAvatar(holder: FooterUserStackViewHolder, bitmap: Bitmap): Bitmap =
            BitmapUtils.getCircledBitmap(holder.itemView.context, bitmap)

        /**
         * Non-Bitmap entries are dropped, so the strip is built from whichever avatars arrived;
         * with none it returns null and the view stays cleared.
         */
        private fun buildPhotoStrip(holder: FooterUserStackViewHolder, loadedBitmaps: Array<Any?>): Bitmap? {
            val avatars = loadedBitmaps.filterIsInstance<Bitmap>()
            if (avatars.isEmpty()) return null
            return PhotoStripHelper.getDefaultComponent(holder.itemView.context, avatars)
        }

        /**
         * Marks a load as started for these URLs; hasLoadedPhotos and pendingPhotoUrls are what
         * the skip check in loadFriendPhotos tests.
         */
        private fun onPhotosLoadStarted(
            holder: FooterUserStackViewHolder,
            friendsPhotosToLoad: List<String>,
            @Suppress("UNUSED_PARAMETER") disposable: d_2,
        ) {
            holder.hasLoadedPhotos = true
            holder.pendingPhotoUrls = friendsPhotosToLoad
        }

        /**
         * Restores both markers to their initial values.
         */
        private fun onPhotosLoadReset(holder: FooterUserStackViewHolder) {
            holder.hasLoadedPhotos = false
            holder.pendingPhotoUrls = emptyList()
        }

        /**
         * displayedPhotoUrls changes only here, and it is set even when the strip is null, so a
         * later bind with the same URLs returns early.
         */
        private fun onPhotoStripLoaded(
            holder: FooterUserStackViewHolder,
            friendsPhotosToLoad: List<String>,
            bitmap: Bitmap?,
        ) {
            holder.displayedPhotoUrls = friendsPhotosToLoad
            bitmap?.let(holder.photoStripView::setImageBitmap)
        }
    }

    private val contentFrame: View = view(R.id.content_frame)
    private val titleView: TextView = view(R.id.friends_user_stack_title)
    private val photoStripView: ImageView = view(R.id.friends_user_stack_photos)

    /**
     * Handle of the running avatar load, disposed and cleared before a new load is started.
     */
    private var loadDisposable: d_2? = null
    private var hasLoadedPhotos = false
    private var pendingPhotoUrls: List<String> = emptyList()
    private var displayedPhotoUrls: List<String> = emptyList()

    override fun onBind(item: CatalogItem.Footer.UserStack) {
        titleView.text = item.footer.description
        loadFriendPhotos()
        if (Screen.isDeviceTablet(itemView.context)) {
            val backgroundContentColor = itemView.context.resolveColor(R.attr.vk_background_content)
            // cardAbove decides the tablet styling: with a card above, the footer takes that
            // card's background color (or the content color as fallback) and a narrower padded
            // content frame.
            val cardAbove = this.item.cardAbove
            if (cardAbove != null) {
                itemView.updatePadding(top = 0, bottom = Screen.dp(12))
                val color = Utils.getColorByThemeOrDefault(cardAbove.backgroundColor, backgroundContentColor)
                itemView.background =
                    Utils.createRoundRectDrawable(color, 0f, 0f, Screen.dpFloat(10f), Screen.dpFloat(10f))
                contentFrame.setLayoutWidth(Const.Tablet.APP_CARD_CONTENT_WIDTH)
                contentFrame.updatePadding(left = Screen.dp(16), right = Screen.dp(16))
                contentFrame.background = Utils.createRoundRectDrawable(
                    backgroundContentColor, 0f, 0f, Screen.dpFloat(10f), Screen.dpFloat(10f)
                )
            } else {
                itemView.updatePadding(top = Screen.dp(10), bottom = Screen.dp(10))
                itemView.setBackgroundColor(itemView.context.resolveColor(R.attr.vk_background_content))
                contentFrame.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                contentFrame.updatePadding(left = 0, right = 0)
                contentFrame.background = null
            }
        }
    }

    private fun loadFriendPhotos() {
        // take(3) runs before mapNotNull, so with five profiles where the second has no image at
        // 24 dp, the list holds two URLs, not three.
        val avatarUrls = item.footer.profiles
            .take(3)
            .mapNotNull { it.photo.getImageByWidth(avatarSize)?.url }

        // Returns without touching the view when these URLs are already displayed, or when
        // hasLoadedPhotos is false and they equal pendingPhotoUrls. On a fresh holder all lists
        // are empty, so a footer with no avatar URLs returns here.
        if ((!hasLoadedPhotos && pendingPhotoUrls == avatarUrls) || avatarUrls == displayedPhotoUrls) return

        // Cleared before loading so a reused holder does not show another footer's avatars while
        // the new ones load.
        photoStripView.setImageBitmap(null)
        displayedPhotoUrls = emptyList()

        loadDisposable?.dispose()
        loadDisposable = null

        val avatarLoaders = avatarUrls.map { url ->
            superappImage.loader.loadBitmap(url)
                .E(a.c())
                .v { bitmap -> toCircledAvatar(this, bitmap) }
        }

        // With no loaders nothing is combined; the view stays cleared and displayedPhotoUrls stays
        // empty.
        if (avatarLoaders.isEmpty()) return

        // The combining lambda receives the results as an Array<Any?>, hence the type filter in
        // buildPhotoStrip; avatarUrls is captured, so the callbacks record the list this load was
        // started for, not one from a later bind.
        loadDisposable = x.K(avatarLoaders) { loadedBitmaps ->
            buildPhotoStrip(this, loadedBitmaps)
        }.w(b_2.d())
            .m { onPhotosLoadStarted(this, avatarUrls, it) }
            .i { onPhotosLoadReset(this) }
            .C(
                g {
                    onPhotoStripLoaded(this, avatarUrls, it)
                },
                g {
                    // Errors are only logged; the strip stays cleared from the start of this load
                    // and displayedPhotoUrls stays empty.
                    WebLogger.e(it)
                }
            )
    }
}
