/*
 * Extends PechkinOwner with one read-only property; the repository comes wrapped in PechkinLazy
 * rather than as a ready instance.
 */
package ru.pelraro.callerid.component

import ru.pelraro.logic.content.impl.CallerIdentDataImpl
import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.march.pechkin.PechkinOwner

/**
 * The caller identification: its [repository] (the callers' data) is what its notifications read.
 */
interface CallerIdentComponent : PechkinOwner {
    val repository: PechkinLazy<CallerIdentDataImpl>
}
