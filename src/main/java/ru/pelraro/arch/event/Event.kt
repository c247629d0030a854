/*
 * Implementations supply only observe and post; emit and subscribe have default bodies that
 * forward to them, and subscribe wraps the Consumer in a lambda.
 */
package ru.pelraro.arch.event

/**
 * One-shot values from a presenter to its view: each value goes to the observers present when it
 * is posted and is not kept.
 */
interface Event<T> {
    fun observe(observer: (T) -> Unit)

    fun post(value: T)

    /** Same as post. */
    fun emit(value: T) = post(value)

    /** Same as observe, for Java callers. */
    fun subscribe(observer: java.util.function.Consumer<T>) = observe { observer.accept(it) }
}
