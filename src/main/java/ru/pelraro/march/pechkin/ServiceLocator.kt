/*
 * Each call builds a fresh ComponentsContext with flag false. Single-mode values ignore it after
 * they are first made, and factory values use it on every call.
 */
package ru.pelraro.march.pechkin

import android.app.Application
import ru.pelraro.utils.Locator

/**
 * Reaches a dependency of a component that the app registered in its [Locator]: the component is
 * looked up by its type and the dependency made (or taken, once made) in the app's scope.
 */
object ServiceLocator {

    fun <C : Any, T> get(app: Application, type: Class<C>, dependency: (C) -> PechkinLazy<T>): T =
        dependency(Locator.from(app).locate(type)).get(ComponentsContext(app, false))
}
