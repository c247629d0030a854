/*
 * Every default creates a single-mode PechkinLazy. The overload that takes an owner delegates to
 * that owner's createLazy, and provide simply calls createLazy.
 */
package ru.pelraro.march.pechkin

/**
 * A component whose dependencies are held as [PechkinLazy] values that it makes itself.
 */
interface PechkinOwner {
    fun <T> createLazy(factory: (PechkinScope) -> T): PechkinLazy<T> = PechkinLazy(factory)

    fun <T> createLazy(owner: PechkinOwner, factory: (PechkinScope) -> T): PechkinLazy<T> =
        owner.createLazy(factory)

    fun <T> provide(factory: (PechkinScope) -> T): PechkinLazy<T> = createLazy(factory)
}
