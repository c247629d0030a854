package com.vk.superapp.vkpay.checkout.feature.threedspayment.models

/** Where the 3-D Secure form goes and what it posts. */
data class PostData3DS(val url: String, val params: PostParams3DS)
