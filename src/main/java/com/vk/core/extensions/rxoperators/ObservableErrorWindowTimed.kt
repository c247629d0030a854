/*
 * An RxJava operator that holds back an upstream error until the end of the time window in which
 * it occurs. Subscribing wraps the observer in ErrorWindowObserver, which records the scheduler's
 * time at subscription. Items and completion go straight downstream, while an error is scheduled
 * on the scheduler for the next window boundary. Disposing cancels both the upstream and any error
 * still waiting.
 */
package com.vk.core.extensions.rxoperators

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * Mirrors [source], but delivers its error only when the current time window ends: windows of
 * [duration] follow one another from the moment of subscription, timed on [scheduler]. Items and
 * completion pass at once.
 */
class ObservableErrorWindowTimed<T : Any>(
    private val source: Observable<T>,
    private val duration: Long,
    private val unit: TimeUnit,
    private val scheduler: Scheduler
) : Observable<T>() {

    override fun subscribeActual(observer: Observer<in T>) {
        source.subscribe(ErrorWindowObserver(observer, duration, unit, scheduler))
    }

    private class ErrorWindowObserver<T : Any>(
        private val downstream: Observer<in T>,
        private val duration: Long,
        private val unit: TimeUnit,
        private val scheduler: Scheduler
    ) : Observer<T>, Disposable {

        private val upstream = AtomicReference<Disposable>()
        private val pendingError = AtomicReference<Disposable>()
        /**
         * Holds the scheduler's time at subscription, in unit; windows are counted from this
         * moment.
         */
        private var start = 0L

        override fun onSubscribe(d: Disposable) {
            // setOnce keeps the first upstream only, so the start time is taken once.
            if (DisposableHelper.setOnce(upstream, d)) {
                start = scheduler.now(unit)
                downstream.onSubscribe(this)
            }
        }

        override fun onNext(t: T) {
            downstream.onNext(t)
        }

        override fun onError(e: Throwable) {
            val elapsed = scheduler.now(unit) - start
            // Computes the time left to the next window boundary. Example: with duration 1000 and
            // an error 2300 after subscription, 2300 % 1000 = 300, so the wait is 700 and the
            // error arrives at 3000. An error at exactly 2000 waits a full 1000. A duration of
            // zero or less delivers the error without waiting.
            val wait = if (duration > 0) duration - elapsed % duration else 0L
            // set disposes any error already pending, so a later error replaces an earlier one.
            // After dispose, the field holds the disposed marker, so a new error is cancelled at
            // once instead of being sent.
            DisposableHelper.set(pendingError, scheduler.scheduleDirect({ downstream.onError(e) }, wait, unit))
        }

        override fun onComplete() {
            downstream.onComplete()
        }

        override fun dispose() {
            DisposableHelper.dispose(upstream)
            DisposableHelper.dispose(pendingError)
        }

        /**
         * Reports only the upstream's state.
         */
        override fun isDisposed(): Boolean = DisposableHelper.isDisposed(upstream.get())
    }
}
