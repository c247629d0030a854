/*
 * Finds a component by asking each provider in the set's iteration order, returning the first
 * non-null result, or null when the set is empty or no provider supplies one.
 */
package ru.pelraro.portal

object ServiceLocator {

    private val providers = mutableSetOf<ComponentProvider>()

    fun <T : Component> findComponent(clazz: Class<T>): T? {
        return providers.asSequence().mapNotNull { it.provideComponent(clazz) }.firstOrNull()
    }

    interface Component

    interface ComponentProvider {
        fun <T : Component> provideComponent(clazz: Class<T>): T?
    }
}
