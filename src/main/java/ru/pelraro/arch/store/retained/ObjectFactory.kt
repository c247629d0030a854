/*
 * RetainedStore calls create only when it has no entry for the class.
 */
package ru.pelraro.arch.store.retained

/**
 * Makes the object that a [RetainedStore] keeps, when the store has none yet.
 */
interface ObjectFactory<T> {
    fun create(): T
}
