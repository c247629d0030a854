package com.vk.superapp.browser.ui

import io.reactivex.rxjava3.core.Single

/** Something polled round by round until it says it is done; see [ping]. */
internal interface Pingable<T> {

    /** Whether another round is needed. */
    fun needToContinue(): Boolean

    /** Runs one round and emits this pingable when it completes. */
    fun nextPing(): Single<Pingable<T>>

    /** The result, read once polling has stopped. */
    fun value(): T
}
