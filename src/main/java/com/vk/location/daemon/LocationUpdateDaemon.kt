/*
 * Keeps one shared stream of location fixes from a single provider alive while at least one caller
 * has started it, counting start and stop calls. Each fix is appended to a bounded history and
 * re-emitted on observable on the main thread. start must precede setCustomFrequency, which
 * disposes and rebuilds the underlying subscription at a new interval. It may also schedule a
 * main-looper timer that restores the default. The last stop disposes the subscription, cancels
 * that timer and resets the frequency.
 */
package com.vk.location.daemon

import android.content.Context
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.vk.location.common.LocationCommon
import com.vk.location.common.LocationRequestConfig
import com.vk.location.providers.LocationManagerObservableOnSubscribe
import com.vk.log.L
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

open class LocationUpdateDaemon(
        val provider: String,
        val defaultFrequencyMs: Long,
        historyLimit: Int
) {
    /**
     * Counts the start calls that have not yet been stopped; the subscription is created when this
     * reaches 1 and disposed when it returns to 0.
     */
    private val refCount = AtomicInteger(0)

    private var subscription: Disposable? = null
    private var expiryRunnable: Runnable? = null
    private val handler = Handler(Looper.getMainLooper())
    private var appContext: Context? = null

    private val publishSubject = PublishSubject.create<Location>()
    val observable: Observable<Location> = publishSubject

    var frequencyMs: Long = defaultFrequencyMs
        private set
    var historyLimit: Int = historyLimit
        set(value) {
            field = value
            trimHistory()
        }

    var history: MutableList<Location> = mutableListOf()
        private set

    fun setCustomFrequency(frequencyMs: Long, expireMs: Long) {
        // A request is ignored unless the daemon is started and frequencyMs is at least one
        // minute. A frequency other than DEFAULT_FREQUENCY may last at most ten minutes. A zero,
        // permanent expiry is allowed only for DEFAULT_FREQUENCY or defaultFrequencyMs. For
        // example, 120000 with expireMs 0 is dropped, while with 300000 it applies for five
        // minutes.
        if (refCount.get() == 0) return // not started
        if (frequencyMs < MIN_FREQUENCY) return
        if (expireMs < 0) return
        if (frequencyMs != DEFAULT_FREQUENCY && expireMs > MAX_NONDEFAULT_EXPIRE_MS) return
        if (frequencyMs != DEFAULT_FREQUENCY && frequencyMs != defaultFrequencyMs && expireMs == 0L) return

        // Cancels any earlier expiry timer, so only the latest request decides when the default
        // returns.
        expiryRunnable?.let {
            handler.removeCallbacks(it)
        }
        this.frequencyMs = frequencyMs
        // The old subscription is disposed before resubscribe overwrites the reference, or its
        // updates would keep arriving.
        subscription?.dispose()
        resubscribe()
        // With expireMs 0 the new frequency stays until stop or another accepted call.
        if (expireMs > 0) {
            expiryRunnable = Runnable { resetFrequency() }
            handler.postDelayed(expiryRunnable!!, expireMs)
        }
    }

    fun start(context: Context) {
        // Without the runtime permission on API 23 and above, the call is ignored and is not
        // counted.
        if (Build.VERSION.SDK_INT >= 23 && !LocationCommon.hasLocationPermission(context)) return
        // Only the first start captures the application context and subscribes, and later starts
        // share the running stream.
        if (refCount.incrementAndGet() == 1) {
            appContext = context.applicationContext
            resubscribe()
        }
    }

    fun stop() {
        if (refCount.get() == 0) return // not started

        // Only the last stop tears everything down, and frequencyMs returns to the default so the
        // next start subscribes at it.
        if (refCount.decrementAndGet() == 0) {
            subscription?.dispose()
            subscription = null

            expiryRunnable?.let {
                handler.removeCallbacks(it)
            }
            expiryRunnable = null
            frequencyMs = defaultFrequencyMs
        }
    }

    private fun resubscribe() {
        val context = appContext ?: return
        subscription = LocationManagerObservableOnSubscribe.Factory.createObservable(
                context,
                LocationRequestConfig().apply {
                    setProvider(provider)
                    setMinTimeMillis(frequencyMs)
                    // Asks for an effectively unbounded number of updates, so the request runs
                    // until the subscription is disposed.
                    setNumUpdates(Long.MAX_VALUE - 1)
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onLocation(it)
                }, {
                    // Errors are only logged, because the stream terminates and is rebuilt only by
                    // a later resubscribe.
                    logError(it)
                })
    }

    private fun logError(t: Throwable) {
        L.e(t)
    }

    private fun onLocation(location: Location) {
        // The fix is stored before subscribers see it and trimmed afterwards, so history can
        // briefly hold historyLimit + 1 entries.
        history.add(location)
        publishSubject.onNext(location)
        trimHistory()
    }

    private fun trimHistory() {
        // Drops the oldest entries beyond historyLimit. For example, 105 entries with a limit of
        // 100 give a diff of 5, keeping the last 100 as a subList view. A diff of 1 removes just
        // the first entry, and a zero or negative diff changes nothing.
        val diff = history.size - historyLimit
        if (diff > 1) {
            history = history.subList(diff, history.size)
        } else if (diff == 1) {
            history.removeFirst()
        }
    }

    private fun resetFrequency() {
        // Runs from the expiry timer on the main looper, and the zero expiry makes the default
        // permanent.
        setCustomFrequency(defaultFrequencyMs, 0)
    }

    companion object {
        val DEFAULT_FREQUENCY = TimeUnit.HOURS.toMillis(1)
        val MIN_FREQUENCY = TimeUnit.MINUTES.toMillis(1)
        val MAX_NONDEFAULT_EXPIRE_MS = TimeUnit.MINUTES.toMillis(10)
        val DEFAULT_HISTORY_LIMIT = 100
    }
}
