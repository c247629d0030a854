/*
 * Forwards each handled throwable to one optional, replaceable callback; with no callback set,
 * errors are dropped.
 */
package com.vk.location.common

class ErrorManager {
    private @Volatile var errorHandler: ((Throwable) -> Unit)? = null

    fun setErrorHandler(handler: ((Throwable) -> Unit)?) {
        errorHandler = handler
    }

    fun handleError(error: Throwable) {
        errorHandler?.invoke(error)
    }
}
