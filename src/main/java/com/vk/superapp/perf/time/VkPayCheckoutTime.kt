package com.vk.superapp.perf.time

import com.vk.stat.model.DevNullEventKey
import com.vk.stat.model.builders.TypeDevNullEventBuilder
import com.vk.stat.scheme.SchemeStat
import com.vk.superapp.core.utils.WebLogger

object VkPayCheckoutTime : SuperAppKitPerformanceChecker() {
    override fun saveResult(info: String) {
        // This is sent under the shared init-time event key, so only the "vkpay_checkout"
        // description marks it as a checkout measurement. Info goes into params.
        TypeDevNullEventBuilder()
            .devNullEvent(
                SchemeStat.TypeDevNullItem(
                    event = DevNullEventKey.SUPERAPPKIT_INIT_TIME.eventName,
                    description = "vkpay_checkout",
                    value = (timestampFinish - timestampStart).toString(),
                    params = info
                )
            ).build()
        WebLogger.d("performance: VkPayCheckout time is ${timestampFinish - timestampStart}")
    }
}
