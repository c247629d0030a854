package com.vk.superapp.vkpay.checkout.feature.methods.adapter.items

import androidx.annotation.DrawableRes
import com.vk.superapp.vkpay.checkout.data.model.PayMethodData

/**
 * A row of the pay methods list: its method, its icon and its title (a string resource and the
 * arguments of its format).
 */
open class PayMethodItem<T : PayMethodData>(
    val payMethodData: T,
    @DrawableRes val iconRes: Int,
    val title: Pair<Int, Array<out Any>>
)
