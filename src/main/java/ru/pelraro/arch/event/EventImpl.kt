/*
 * Delegates both methods to an ObservableImpl with no comparator and no replay, so even a repeated
 * value reaches current observers.
 */
package ru.pelraro.arch.event

import ru.pelraro.arch.observable.ObservableImpl

class EventImpl<T> : Event<T> {
    private val stream = ObservableImpl<T>(null, false)

    override fun observe(observer: (T) -> Unit) = stream.observe(observer)

    override fun post(value: T) = stream.post(value)
}
