/*
 * Fixed set of placeholder animation presets. Each object pairs a raw animation resource with a
 * width and height in dp, and the shared getters turn that size into pixels by passing it and a
 * Context to TextViewUtils.dpToPx.
 */
package ru.pelraro.ui.fragments.mailbox.listview

import android.content.Context
import com.my.mail.R
import ru.pelraro.utils.TextViewUtils

sealed class PlaceholderStyle {
    abstract val widthDp: Int
    abstract val heightDp: Int
    abstract val animationRes: Int

    /**
     * The pixel value depends on the Context passed in, so sizes are computed at bind time from
     * the view's own context.
     */
    fun getWidthPx(context: Context): Int = TextViewUtils.dpToPx(widthDp, context)
    fun getHeightPx(context: Context): Int = TextViewUtils.dpToPx(heightDp, context)

    object EmptyFolderStyle : PlaceholderStyle() {
        override val widthDp = 200
        override val heightDp = 220
        override val animationRes = R.raw.empty_folder_can
    }

    object StarsStyle : PlaceholderStyle() {
        override val widthDp = 250
        override val heightDp = 165
        override val animationRes = R.raw.stars
    }

    object CatMailListStyle : PlaceholderStyle() {
        override val widthDp = 250
        override val heightDp = 200
        override val animationRes = R.raw.cat_mail_list
    }
}
