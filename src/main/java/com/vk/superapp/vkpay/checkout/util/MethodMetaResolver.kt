/*
 * Produces the title text and icon drawable shown for a pay method list item. Titles are resolved
 * from the item's title pair, which holds a string resource and its format arguments. Icons come
 * from the item's drawable resource, chosen by the kind of its payMethodData.
 */
package com.vk.superapp.vkpay.checkout.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import androidx.annotation.DrawableRes
import com.vk.palette.VkThemeHelperBase
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.data.model.AddCardMethod
import com.vk.superapp.vkpay.checkout.data.model.Card
import com.vk.superapp.vkpay.checkout.data.model.Cash
import com.vk.superapp.vkpay.checkout.data.model.GooglePay
import com.vk.superapp.vkpay.checkout.data.model.NoVkPay
import com.vk.superapp.vkpay.checkout.data.model.PayMethodData
import com.vk.superapp.vkpay.checkout.data.model.VkPay
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.items.NoVkPayItem
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.items.PayMethodItem

internal object MethodMetaResolver {

    /**
     * Turns a null from the theme helper into NoSuchElementException naming the resource id, so
     * callers always get a non-null Drawable.
     */
    private fun Context.getDrawableOrThrow(@DrawableRes res: Int): Drawable {
        return VkThemeHelperBase.getDrawable(this, res) ?: throw NoSuchElementException("Drawable $res not found")
    }

    /**
     * NoVkPayItem uses only the first element of its title pair, so any format arguments are
     * ignored for it. Its whole string is coloured with the vk_accent theme colour. Every other
     * item formats the resource with the second element spread as arguments.
     */
    fun getTitle(context: Context, payMethodItem: PayMethodItem<out PayMethodData>): CharSequence {
        val title = payMethodItem.title
        return with(context) {
            when (payMethodItem) {
                is NoVkPayItem -> {
                    val noVkPayTitle = getString(title.first)
                    val spannableString = SpannableString(noVkPayTitle)
                    spannableString.setSpan(
                        VkThemeHelperBase.getColorSpan(this, R.attr.vk_accent),
                        0,
                        noVkPayTitle.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString
                }
                else -> getString(title.first, *title.second)
            }
        }
    }

    /**
     * Branches on the payMethodData type, not on the item type. Because this when is an expression
     * without else, it must cover every PayMethodData subtype, so adding one needs a new branch
     * here. Card and GooglePay use the throwing lookup. The other four kinds pass the
     * vk_button_primary_background attribute to the theme helper.
     */
    fun getIcon(context: Context, payMethodItem: PayMethodItem<out PayMethodData>): Drawable {
        val method = payMethodItem.payMethodData
        val iconRes = payMethodItem.iconRes
        return when (method) {
            is Card -> context.getDrawableOrThrow(iconRes)
            is GooglePay -> context.getDrawableOrThrow(iconRes)
            is VkPay -> VkThemeHelperBase.getDrawable(context, iconRes, R.attr.vk_button_primary_background)
            is AddCardMethod -> VkThemeHelperBase.getDrawable(context, iconRes, R.attr.vk_button_primary_background)
            is Cash -> VkThemeHelperBase.getDrawable(context, iconRes, R.attr.vk_button_primary_background)
            is NoVkPay -> VkThemeHelperBase.getDrawable(context, iconRes, R.attr.vk_button_primary_background)
        }
    }
}
