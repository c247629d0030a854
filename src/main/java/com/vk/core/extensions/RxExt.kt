/*
 * Extension helpers for RxJava 3 streams and disposables on Android. A disposable can be tied to a
 * LifecycleOwner's ON_DESTROY, a View detaching from its window, or a CompositeDisposable, and a
 * Future can join a composite through a Disposable wrapper. Stream helpers filter by type, fold
 * numeric values over timed windows, wrap plain values into Maybe, Observable or Single, subscribe
 * with errors logged, and show a progress dialog from subscription until termination.
 */
package com.vk.core.extensions

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.vk.core.extensions.rxoperators.ObservableErrorWindowTimed
import com.vk.extensions.R

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.plugins.RxJavaPlugins

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * Блокирующее получение первого элемента Observable
 * Исключения не пробрасываются, вместо них возвращается null
 */
fun <T> Observable<T>.blockingGetWithNull(): T? {
    return try {
        // An Observable that completes empty makes blockingFirst throw, so it also yields null.
        blockingFirst()
    } catch (t: Throwable) {
        null
    }
}
/**
 * The wrapper cancels the Future with interruption when the composite disposes it. It reports
 * itself disposed once the Future is cancelled or done, so a finished Future counts as disposed.
 */
fun Future<*>.bind(disposable: CompositeDisposable) {
	disposable.add(object: Disposable {
		override fun dispose() {
			cancel(true)
		}
		override fun isDisposed() = isCancelled || isDone
	})
}

fun <D: Disposable> D.disposeOnDestroy(lifecycleOwner: LifecycleOwner): D {
	// An owner that is already DESTROYED will send no further ON_DESTROY, so the receiver is
	// disposed at once instead of being observed.
	if (lifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
		lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
			override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
				if (event == Lifecycle.Event.ON_DESTROY) dispose()
			}
		})
	} else dispose()
	return this
}

fun Disposable.disposeOnDetach(view: View): Disposable {
	view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
		override fun onViewAttachedToWindow(v: View) {}
		override fun onViewDetachedFromWindow(v: View) {
			// The listener removes itself on the first detach, so later attach and detach cycles
			// do not dispose again.
			view.removeOnAttachStateChangeListener(this)
			dispose()
		}
	})

	return this
}

inline fun <reified T: Any> Observable<*>.filterIsInstance(): Observable<T> {
    // T is reified, so after the filter the cast in map cannot fail.
    return filter { it is T }.map { it as T }
}

fun <T: Any> Observable<T>.filterIsInstanceOf(vararg instances: Class<*>): Observable<T> {
    // An event passes if it is an instance of any given class. An empty vararg passes
    // everything.
    return filter { event -> instances.isEmpty() || instances.any { it.isInstance(event) } }
}

inline fun <reified T: Any> Observable<*>.filterIsInstanceOf(): Observable<T> {
    // This casts the whole Observable instead of each item. The cast is unchecked, and items pass
    // through unconverted.
    return filter { it is T } as Observable<T>
}

fun Disposable?.isAlive(): Boolean {
    return !(this == null || isDisposed)
}

internal fun Throwable.logThrowable() = Log.e("RxExt", message, this)

operator fun CompositeDisposable?.plusAssign(disposable: Disposable?) {
    // A null composite or a null disposable makes += do nothing, so the disposable is not tracked.
    if(disposable == null || this == null) return
    this.add(disposable)
}

fun <N: Number> Observable<N>.reduce(
    timeout: Long,
    unit: TimeUnit,
    reducer: (acc: Double, next: N) -> Double
): Observable<Double> {
    // These fields are shared by every subscriber of the returned Observable, so parallel subscriptions
    // corrupt each other's windows.
    var lastTime = 0L
    var avgValue = 0.0
    var mapValue = 0.0
    // An item that arrives while the window is open is accumulated and is replaced by the last
    // closed window's value. The item that closes the window is accumulated into that value and
    // then dropped. Example with a summing reducer, timeout 1 s and lastTime 0: value 2 at 1500 ms
    // closes the window, so mapValue becomes 2 and the item is dropped; value 3 at 1600 ms emits
    // 2.
    return filter { number ->
        avgValue = if(avgValue != 0.0) reducer(avgValue, number) else number.toDouble()
        val continueFilter = SystemClock.uptimeMillis() - lastTime < unit.toMillis(timeout)

        if(!continueFilter) {
            lastTime = SystemClock.uptimeMillis()
            mapValue = avgValue
            avgValue = 0.0
        }

        continueFilter
    }.map { mapValue }
}

fun Disposable?.safeDispose() {
	if(this != null) dispose()
}

/**
 * Errors go to logThrowable instead of RxJava's undeliverable-error path. The Disposable is
 * returned.
 */
fun <T> Observable<T>.subscribeSuccess(consumer: (T) -> Unit) = subscribe({ consumer(it) }, Throwable::logThrowable)

fun <T> Single<T>.subscribeSuccess(consumer: (T) -> Unit) = subscribe({ consumer(it) }, Throwable::logThrowable)
/**
 * A null receiver gives an empty Maybe; any other value gives a one-item Maybe.
 */
fun <T> T?.toMaybe(): Maybe<T> = this?.let { Maybe.just(it) } ?: Maybe.empty()
fun <T: Any> T.toObservable(): Observable<T> = Observable.just(this)
fun <T: Any> T.toSingle(): Single<T> = Single.just(this)

// Perform window with errors
fun <T: Any> Observable<T>.windowError(duration: Long, timeUnit: TimeUnit, scheduler: Scheduler = io.reactivex.rxjava3.schedulers.Schedulers.computation()): Observable<T> =
	RxJavaPlugins.onAssembly(ObservableErrorWindowTimed(this, duration, timeUnit, scheduler))

/**
 * If context is null or toActivitySafe gives null, the Single is returned unwrapped and no dialog
 * is made.
 */
@JvmOverloads
fun <T: Any> Single<T>.wrapProgress(
	context: Context?,
	delay: Long = 300L,
	strRes: Int = R.string.rx_loading,
	cancelable: Boolean = true,
	cancelByClick: Boolean = false
) = context?.toActivitySafe()?.let { activity ->
	val holder = ProgressDialogHolder(activity, Handler(Looper.getMainLooper()), strRes, cancelable, cancelByClick)
	// The holder receives the subscription's Disposable before show(delay) is called. Success,
	// error and dispose each dismiss the holder.
	this.doOnSubscribe { holder.disposable = it; holder.show(delay) }
		.doOnSuccess { holder.dismiss() }
		.doOnError { holder.dismiss() }
		.doOnDispose { holder.dismiss() }
} ?: this

@JvmOverloads
fun <T: Any> Observable<T>.wrapProgress(
	context: Context?,
	delay: Long = 300L,
	strRes: Int = R.string.rx_loading,
	cancelable: Boolean = true,
	cancelByClick: Boolean = false
) = context?.toActivitySafe()?.let { activity ->
	val holder = ProgressDialogHolder(activity, Handler(Looper.getMainLooper()), strRes, cancelable, cancelByClick)
	// One holder is created per wrapProgress call and is shared by every subscription of the
	// returned Observable. Completion takes the place of success here.
	this.doOnSubscribe { holder.disposable = it; holder.show(delay) }
		.doOnComplete { holder.dismiss() }
		.doOnError { holder.dismiss() }
		.doOnDispose { holder.dismiss() }
} ?: this

/**
 * The receiver is returned so that bind can be chained after subscribe.
 */
fun <D: Disposable> D.bind(composite: CompositeDisposable): D {
	composite.add(this)
	return this
}
