/*
 * Builds the 3-D Secure form post for an enrolled transaction. It takes the ACS URL and the md,
 * paReq and termUrl values from the transaction status, wraps them in PostData3DS, and hands a
 * copy of paymentData carrying that post to resolveAction. The class has a private constructor, so
 * it is used only through its companion.
 */
package com.vk.superapp.vkpay.checkout.util

import com.vk.superapp.api.dto.checkout.domain.TransactionStatus
import com.vk.superapp.vkpay.checkout.feature.threedspayment.models.PaymentData3DS
import com.vk.superapp.vkpay.checkout.feature.threedspayment.models.PostData3DS
import com.vk.superapp.vkpay.checkout.feature.threedspayment.models.PostParams3DS

internal class Enrolled3DSResolver private constructor() {

    companion object {
        /**
         * Converts [enrolledData3DS] to [PostData3DS] and add it to the [paymentData]
         *
         * Passes the result to [resolveAction]
         */
        fun handleEnrolled3DS(
            enrolledData3DS: TransactionStatus,
            paymentData: PaymentData3DS?,
            resolveAction: (PaymentData3DS) -> Unit
        ) {
            val acsUrl = enrolledData3DS.acsUrl
            // Throws IllegalArgumentException when data3ds is null, so resolveAction is never
            // called without form parameters.
            val data3ds = requireNotNull(enrolledData3DS.data3ds)
            val postParams = PostParams3DS(data3ds.md, data3ds.paReq, data3ds.termUrl)
            val postData = PostData3DS(acsUrl, postParams)
            // The passed paymentData is not modified. A null paymentData also throws, before
            // resolveAction runs.
            val data = paymentData?.copy(postData = postData)
                ?: throw IllegalArgumentException("error creating copy of PaymentData with url added")
            resolveAction.invoke(data)
        }
    }
}
