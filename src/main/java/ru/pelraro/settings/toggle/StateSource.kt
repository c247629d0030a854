/*
 * Exposes a toggle's on/off value as an Observable; PrefInteractorFactory makes one per preference
 * key.
 */
package ru.pelraro.settings.toggle

import ru.pelraro.arch.observable.Observable

/**
 * The on/off state that a settings toggle row shows.
 */
interface StateSource {
    val state: Observable<Boolean>
}
