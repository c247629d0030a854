/*
 * Every change goes through setValue: post runs it at once on the main thread and otherwise queues
 * it on a main-looper Handler, and trigger is just post. Event streams still store the value for
 * value to read, but only keepsValue streams replay it.
 */
package ru.pelraro.arch.observable

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The observable streams of interactors and presenters. A value that [comparator] finds equal to
 * the current one is dropped. A stream with [keepsValue] gives a new observer its current value;
 * one without it (an event stream) gives each value only to the observers present when it comes.
 */
class ObservableImpl<T>(
    private val comparator: EqualityComparator<T>?,
    private val keepsValue: Boolean
) : Observable<T>, ObservableValue<T> {

    /**
     * A copy-on-write list, so adding an observer during a notification does not break the loop,
     * which skips the newcomer.
     */
    private val observers = CopyOnWriteArrayList<(T) -> Unit>()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept apart from current so that a null value still counts as set.
     */
    private var hasValue = false
    private var current: T? = null

    override val value: T?
        get() = current

    override fun observe(observer: (T) -> Unit) {
        observers.add(observer)
        // The replay runs at once on the caller's thread, to this observer only.
        if (keepsValue && hasValue) {
            @Suppress("UNCHECKED_CAST")
            observer(current as T)
        }
    }

    override fun setValue(value: T) {
        // The first value is never compared; e.g. with EqualsComparator and current "a",
        // setValue("a") returns silently while setValue("b") notifies.
        if (hasValue && comparator != null) {
            @Suppress("UNCHECKED_CAST")
            if (comparator.equals(current as T, value)) {
                return
            }
        }
        current = value
        hasValue = true
        for (observer in observers) {
            observer(value)
        }
    }

    override fun post(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value)
        } else {
            mainHandler.post { setValue(value) }
        }
    }

    override fun trigger(value: T) {
        post(value)
    }

    /** Compares by equals. */
    class EqualsComparator<T> : EqualityComparator<T> {
        override fun equals(o1: T, o2: T): Boolean = o1 == o2
    }
}
