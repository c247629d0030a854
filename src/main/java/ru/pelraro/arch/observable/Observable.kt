package ru.pelraro.arch.observable

/**
 * A stream of values that observers follow on the main thread.
 */
interface Observable<T> {
    /** Adds an observer; a stream that keeps its value gives it the current one at once. */
    fun observe(observer: (T) -> Unit)

    /** Sets the value on the main thread and tells the observers. */
    fun setValue(value: T)

    /** Hands the value to the main thread, which sets it; may be called from any thread. */
    fun post(value: T)
}
