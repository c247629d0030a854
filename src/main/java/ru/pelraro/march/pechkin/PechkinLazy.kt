/*
 * Holds a factory and, in single mode, the first value it produced. Later calls in single mode
 * ignore the scope they pass.
 */
package ru.pelraro.march.pechkin

/**
 * A value made by [factory] on the first [get] and returned from the cache afterwards; when not
 * [single], each [get] makes a new one.
 */
class PechkinLazy<T>(private val factory: (PechkinScope) -> T, private val single: Boolean = true) {
    /**
     * A separate flag lets a null value from the factory be cached instead of being made again.
     */
    private var created = false
    private var value: T? = null

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun get(scope: PechkinScope): T {
        if (!single) {
            return factory(scope)
        }
        if (!created) {
            value = factory(scope)
            created = true
        }
        return value as T
    }

    operator fun invoke(scope: PechkinScope): T = get(scope)
}
