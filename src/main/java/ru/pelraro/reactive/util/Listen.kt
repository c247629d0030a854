package ru.pelraro.reactive.util

import ru.pelraro.arch.observable.Observable

/**
 * Follows the values of this stream with [observer].
 */
fun <T> Observable<T>.listen(observer: (T) -> Unit) = observe(observer)
