/*
 * Subclasses declare components as Provider fields and dependencies as PechkinLazy values. Both
 * dependency factories cast the scope to ComponentsContext, so those values work only with that
 * scope type.
 */
package ru.pelraro.march.pechkin

import ru.pelraro.utils.Locator

/**
 * Declares components: [component] gives a component's [Provider], [singleton] a dependency made
 * once from another component, [factory] one made anew on each use. A provider makes its
 * component once; [Provider.attach] registers it in the app's [Locator] under its type.
 */
open class ComponentsHolder {

    class Provider<T : Any>(private val type: Class<T>, private val create: () -> T) {
        private var component: T? = null

        /**
         * Because get is synchronized, concurrent first calls create the component once, and later
         * calls return the cached instance.
         */
        @Synchronized
        fun get(): T = component ?: create().also { component = it }

        fun attach(context: ComponentsContext) {
            Locator.from(context.app).register(type, get())
        }
    }

    /**
     * The reified T supplies the Class used as the Locator key, so the declared type is the key.
     */
    protected inline fun <reified T : Any> component(noinline create: () -> T): Provider<T> =
        Provider(T::class.java, create)

    // The scope a dependency gets is the ComponentsContext it is used in.
    protected fun <C : Any, R> singleton(provider: Provider<C>, create: C.(ComponentsContext) -> R): PechkinLazy<R> =
        PechkinLazy({ provider.get().create(it as ComponentsContext) })

    /**
     * With single set to false, every get runs create again with the scope passed at that call.
     */
    protected fun <R> factory(create: (ComponentsContext) -> R): PechkinLazy<R> =
        PechkinLazy({ create(it as ComponentsContext) }, false)
}
