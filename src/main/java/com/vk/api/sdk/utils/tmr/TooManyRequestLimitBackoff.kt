/*
 * Keeps the start times of recent calls in a queue. Under one lock it drops the times older than
 * the window, then records the new call if there is room left, or else sleeps until the oldest
 * time leaves the window.
 */
package com.vk.api.sdk.utils.tmr

/**
 * Spaces out the API calls so that the server does not refuse them as too many: at most
 * maxRetryCount calls start within any maxRetryTime milliseconds; a call past that waits.
 */
class TooManyRequestLimitBackoff {

    private val callTimes = ArrayDeque<Long>()

    fun waitBeforeCall(maxRetryCount: Int, maxRetryTime: Long) = synchronized(callTimes) {
        while (true) {
            val now = System.currentTimeMillis()
            while (callTimes.isNotEmpty() && now - callTimes.first() >= maxRetryTime) {
                callTimes.removeFirst()
            }
            if (callTimes.size < maxRetryCount) {
                callTimes.addLast(now)
                return@synchronized
            }
            // Example: with a limit of 3 calls per 1000 ms and calls at 0, 100 and 200, a call at
            // 300 sleeps 700 ms. It then drops the call at 0 and goes ahead. The sleep holds the
            // lock, so other callers wait too.
            Thread.sleep(maxRetryTime - (now - callTimes.first()))
        }
    }
}
