/*
 * Base class for the data manager's use cases. Every content read goes through the screen's
 * ContentAccessor, and subclasses must implement release to stop observing.
 */
package ru.pelraro.logic.usecase

import ru.pelraro.logic.content.ContentAccessAction
import ru.pelraro.logic.content.ContentAccessor

/**
 * Base of the data manager's use cases: every content read goes through the screen's
 * ContentAccessor, which grants access with the screen's holder or handles the refusal.
 */
abstract class ContentUseCase(private val accessor: ContentAccessor) {

    protected fun withHolder(action: ContentAccessAction) {
        // The accessor decides whether the action runs with the screen's holder or the refusal is
        // handled instead.
        accessor.access(action)
    }

    /** Stops observing content; results arriving later are dropped. */
    abstract fun release()
}
