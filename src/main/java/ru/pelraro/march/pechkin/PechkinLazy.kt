package ru.pelraro.march.pechkin

/**
 * A value made by [factory] on the first [get] and returned from the cache afterwards.
 */
class PechkinLazy<T>(private val factory: (PechkinScope) -> T) {
    private var created = false
    private var value: T? = null

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun get(scope: PechkinScope): T {
        if (!created) {
            value = factory(scope)
            created = true
        }
        return value as T
    }
}
