package com.vk.superapp.vkpay.checkout.feature.methods.adapter.items

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.vk.superapp.vkpay.checkout.data.model.NoVkPay

/** The row that offers VK Pay to a user who has no wallet. */
class NoVkPayItem(@DrawableRes iconRes: Int, @StringRes title: Int) :
    PayMethodItem<NoVkPay>(NoVkPay, iconRes, title to emptyArray())
