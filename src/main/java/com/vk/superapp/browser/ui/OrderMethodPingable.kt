/*
 * Polls for an order by calling call with the last known order id and keeping the newest result
 * under a lock. It keeps asking to continue until an order is ready or maxAttemptsCount calls have
 * been made, and value then returns the stored order.
 */
package com.vk.superapp.browser.ui

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

internal class OrderMethodPingable<T : Order>(
    private val maxAttemptsCount: Int,
    private val call: (orderId: Int?) -> Observable<T>
) : Pingable<T> {

    private val lock = Any()
    private var attemptCount = 0
    private var currentOrder: T? = null

    private fun storeOrder(order: T) {
        synchronized(lock) { currentOrder = order }
    }

    override fun needToContinue(): Boolean = synchronized(lock) {
        // Polling goes on while no order has arrived, whatever the attempt count. For example,
        // with maxAttemptsCount 3, a not-ready order stops polling once three calls have been
        // made.
        currentOrder == null || (!currentOrder!!.isReady && attemptCount < maxAttemptsCount)
    }

    override fun nextPing(): Single<Pingable<T>> {
        return synchronized(lock) {
            attemptCount++
            call(currentOrder?.orderId)
        }.firstOrError()
            .doOnSuccess { storeOrder(it) }
            .map<Pingable<T>> { this }
    }

    override fun value(): T {
        return synchronized(lock) { checkNotNull(currentOrder) }
    }
}
