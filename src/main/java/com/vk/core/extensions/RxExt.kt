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

import io.reactivex.rxjava3.disposables.CompositeDisposable as b_2
import io.reactivex.rxjava3.disposables.Disposable as d_2
import io.reactivex.rxjava3.plugins.RxJavaPlugins as a

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Maybe as l
import io.reactivex.rxjava3.core.Observable as p
import io.reactivex.rxjava3.core.Single as x

import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * Блокирующее получение первого элемента p
 * Исключения не пробрасываются, вместо них возвращается null
 */
fun <T> p<T>.blockingGetWithNull(): T? {
    return try {
        // A p that completes empty makes blockingFirst throw, so it also yields null.
        blockingFirst()
    } catch (t: Throwable) {
        null
    }
}
fun Future<*>.bind(disposable: b_2) {
	disposable.add(object: d_2 {
		override fun dispose() {
			cancel(true)
		}
		// A finished future also reports as disposed, so the composite treats it as gone.
		override fun isDisposed() = isCancelled || isDone
	})
}

fun <D: d_2> D.disposeOnDestroy(lifecycleOwner: LifecycleOwner): D {
	// Observers added to an already destroyed lifecycle never see ON_DESTROY, so in that case the
	// disposable is disposed right away.
	if (lifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
		lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
			override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
				if (event == Lifecycle.Event.ON_DESTROY) dispose()
			}
		})
	} else dispose()
	return this
}

fun d_2.disposeOnDetach(view: View): d_2 {
	view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
		override fun onViewAttachedToWindow(v: View) {}
		override fun onViewDetachedFromWindow(v: View) {
			// The listener removes itself first so that a later reattach cannot trigger another
			// dispose.
			view.removeOnAttachStateChangeListener(this)
			dispose()
		}
	})

	return this
}

inline fun <reified T: Any> p<*>.filterIsInstance(): p<T> {
    return filter { it is T }.map { it as T }
}

fun <T: Any> p<T>.filterIsInstanceOf(vararg instances: Class<*>): p<T> {
    // An event passes if it is an instance of any given class. An empty vararg passes
    // everything.
    return filter { event -> instances.isEmpty() || instances.any { it.isInstance(event) } }
}

inline fun <reified T: Any> p<*>.filterIsInstanceOf(): p<T> {
    return filter { it is T } as p<T>
}

fun d_2?.isAlive(): Boolean {
    return !(this == null || isDisposed)
}

internal fun Throwable.logThrowable() = Log.e("RxExt", message, this)

operator fun b_2?.plusAssign(disposable: d_2?) {
    if(disposable == null || this == null) return
    this.add(disposable)
}

fun <N: Number> p<N>.reduce(
    timeout: Long,
    unit: TimeUnit,
    reducer: (acc: Double, next: N) -> Double
): p<Double> {
    // These fields are shared by every subscriber of the returned p, so parallel subscriptions
    // corrupt each other's windows.
    var lastTime = 0L
    var avgValue = 0.0
    var mapValue = 0.0
    return filter { number ->
        avgValue = if(avgValue != 0.0) reducer(avgValue, number) else number.toDouble()
        // Only an emission arriving within the window of the last reset passes the filter. The
        // first one after the window has elapsed starts a new window and is dropped.
        val continueFilter = SystemClock.uptimeMillis() - lastTime < unit.toMillis(timeout)

        if(!continueFilter) {
            lastTime = SystemClock.uptimeMillis()
            // map reads mapValue, the average of the last finished window. Passing items therefore
            // carry the previous window's result, which is 0.0 until the first window closes.
            mapValue = avgValue
            avgValue = 0.0
        }

        continueFilter
    }.map { mapValue }
}

fun d_2?.safeDispose() {
	if(this != null) dispose()
}

fun <T> p<T>.subscribeSuccess(consumer: (T) -> Unit) = subscribe({ consumer(it) }, Throwable::logThrowable)

fun <T> x<T>.subscribeSuccess(consumer: (T) -> Unit) = subscribe({ consumer(it) }, Throwable::logThrowable)
fun <T> T?.toMaybe(): l<T> = this?.let { l.just(it) } ?: l.empty()
fun <T: Any> T.toObservable(): p<T> = p.just(this)
fun <T: Any> T.toSingle(): x<T> = x.just(this)

// Perform window with errors
fun <T: Any> p<T>.windowError(duration: Long, timeUnit: TimeUnit, scheduler: Scheduler = io.reactivex.rxjava3.schedulers.Schedulers.computation()): p<T> =
	a.onAssembly(ObservableErrorWindowTimed(this, duration, timeUnit, scheduler))

@JvmOverloads
fun <T: Any> x<T>.wrapProgress(
	context: Context?,
	delay: Long = 300L,
	strRes: Int = R.string.rx_loading,
	cancelable: Boolean = true,
	cancelByClick: Boolean = false
) = context?.toActivitySafe()?.let { activity ->
	val holder = ProgressDialogHolder(activity, Handler(Looper.getMainLooper()), strRes, cancelable, cancelByClick)
	// holder.disposable is set before show, so the dialog can cancel the subscription.
	this.doOnSubscribe { holder.disposable = it; holder.show(delay) }
		.doOnSuccess { holder.dismiss() }
		.doOnError { holder.dismiss() }
		.doOnDispose { holder.dismiss() }
} ?: this

@JvmOverloads
fun <T: Any> p<T>.wrapProgress(
	context: Context?,
	delay: Long = 300L,
	strRes: Int = R.string.rx_loading,
	cancelable: Boolean = true,
	cancelByClick: Boolean = false
) = context?.toActivitySafe()?.let { activity ->
	val holder = ProgressDialogHolder(activity, Handler(Looper.getMainLooper()), strRes, cancelable, cancelByClick)
	this.doOnSubscribe { holder.disposable = it; holder.show(delay) }
		.doOnComplete { holder.dismiss() }
		.doOnError { holder.dismiss() }
		.doOnDispose { holder.dismiss() }
} ?: this

fun <D: d_2> D.bind(composite: b_2): D {
	composite.add(this)
	return this
}
