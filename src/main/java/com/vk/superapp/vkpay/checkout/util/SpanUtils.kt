/*
 * Adds a String extension that returns a SpannableString coloured over its full length with a
 * colour span for a theme attribute, resolved through VkThemeHelperBase.
 */
package com.vk.superapp.vkpay.checkout.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import androidx.annotation.AttrRes
import com.vk.palette.VkThemeHelperBase

internal object SpanUtils {
    fun String.span(context: Context, @AttrRes color: Int): SpannableString {
        val spannableString = SpannableString(this)
        spannableString.setSpan(VkThemeHelperBase.getColorSpan(context, color), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }
}
