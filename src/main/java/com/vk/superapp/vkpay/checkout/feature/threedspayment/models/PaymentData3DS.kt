package com.vk.superapp.vkpay.checkout.feature.threedspayment.models

/** A payment waiting for 3-D Secure: its transaction and, once known, the form to post. */
data class PaymentData3DS(val transactionId: String, val postData: PostData3DS? = null)
