package ru.pelraro.arch.observable

/**
 * A stream whose last value can be read at any time.
 */
interface ObservableValue<T> {
    /** The last value, or null before the first one. */
    val value: T?

    fun observe(observer: (T) -> Unit)

    /** Sets the value and tells the observers on the main thread. */
    fun trigger(value: T)
}
