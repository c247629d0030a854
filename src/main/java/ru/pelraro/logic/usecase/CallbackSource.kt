/*
 * Declares a use case that delivers its results to a callee of type T through a Handler2.
 */
package ru.pelraro.logic.usecase

import ru.pelraro.logic.content.MailContentService

/**
 * A use case that reports to a callee of type T through the given handler.
 */
interface CallbackSource<T> {
    fun observe(callback: MailContentService.Handler2<T>)
}
