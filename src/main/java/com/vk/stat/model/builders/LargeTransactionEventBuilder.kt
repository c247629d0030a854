/*
 * Records a large transaction's tag, size and full size as a dev-null event; onLargeTransaction
 * must run before build, which reads the lateinit item.
 */
package com.vk.stat.model.builders

import com.vk.stat.model.DevNullEventKey
import com.vk.stat.scheme.SchemeStat

class LargeTransactionEventBuilder {

    private lateinit var item: SchemeStat.TypeDevNullItem

    fun build() {
        TypeDevNullEventBuilder().devNullEvent(item).build()
    }

    fun onLargeTransaction(
        transactionTag: String,
        transactionSize: Int,
        fullSize: Int
    ): LargeTransactionEventBuilder {
        // endv carries the transaction size and endv2 the full size.
        item = SchemeStat.TypeDevNullItem(
            noun = DevNullEventKey.LARGE_TRANSACTION.eventName,
            subString = transactionTag,
            endv = transactionSize,
            endv2 = fullSize
        )
        return this
    }
}
