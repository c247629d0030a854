package com.vk.superapp.vkpay.checkout.feature.threedspayment.models

/** The form fields posted to the bank's 3-D Secure page. */
data class PostParams3DS(val md: String, val paReq: String, val termUrl: String)
