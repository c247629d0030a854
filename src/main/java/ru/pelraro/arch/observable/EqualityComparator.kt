/*
 * ObservableImpl calls equals as (stored value, new value), and only once a value exists.
 */
package ru.pelraro.arch.observable

/**
 * Decides whether a new value of an observable equals the current one, so that an unchanged
 * value is not posted again.
 */
interface EqualityComparator<T> {
    fun equals(o1: T, o2: T): Boolean
}
