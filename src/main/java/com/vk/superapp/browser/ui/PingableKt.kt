/*
 * Drives a Pingable by recursion. Each round makes one ping and waits intervalMs (200 ms by
 * default), then either pings again or emits value.
 */
package com.vk.superapp.browser.ui

import io.reactivex.rxjava3.core.Maybe
import java.util.concurrent.TimeUnit

internal fun <T> Pingable<T>.ping(intervalMs: Long = 200): Maybe<T> {
    return nextPing()
        .delay(intervalMs, TimeUnit.MILLISECONDS)
        .flatMapMaybe { it.pingOrValue() }
}

private fun <T> Pingable<T>.pingOrValue(): Maybe<T> {
    return if (needToContinue()) {
        ping()
    } else {
        Maybe.just(value())
    }
}
