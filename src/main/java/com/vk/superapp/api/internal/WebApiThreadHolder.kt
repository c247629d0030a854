/*
 * Lets disposing an Rx observable interrupt the worker thread that runs it. bind registers the
 * holder as the emitter's cancellable and records the current thread, unbind clears both, and
 * cancel or dispose has an effect only while bound.
 */
package com.vk.superapp.api.internal

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Cancellable
import io.reactivex.rxjava3.core.ObservableEmitter

internal open class WebApiThreadHolder : Cancellable, Disposable {

    private var workerThread: Thread? = null
    /**
     * Once set, this is never reset, even by unbind, so isDisposed keeps returning true
     * afterwards.
     */
    var isCancelled: Boolean = false
        private set
    private var isBounded: Boolean = false

    override fun cancel() {
        if (isBounded) {
            isCancelled = true
            workerThread?.interrupt()
        }
    }

    override fun dispose() {
        cancel()
    }

    override fun isDisposed(): Boolean = isCancelled

    /**
     * should be called on worker thread
     */
    fun bind(e: ObservableEmitter<*>) {
        e.setCancellable(this)
        workerThread = Thread.currentThread()
        isBounded = true
    }

    /**
     * should be called on worker thread
     */
    fun unbind(e: ObservableEmitter<*>) {
        isBounded = false
        e.setCancellable(null)
        workerThread = null
    }

}
