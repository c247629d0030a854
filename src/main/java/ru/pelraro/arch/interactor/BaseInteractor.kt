/*
 * Each factory picks one pairing for ObservableImpl. The value kinds use EqualsComparator with
 * replay, so a repeat is dropped and a late observer gets the current value. The event kinds use
 * neither, so every value passes and none is replayed. Within each pairing, only the returned
 * interface differs, and it decides whether value can be read back.
 */
package ru.pelraro.arch.interactor

import ru.pelraro.arch.observable.EqualityComparator
import ru.pelraro.arch.observable.Observable
import ru.pelraro.arch.observable.ObservableImpl
import ru.pelraro.arch.observable.ObservableValue

/**
 * Base of interactors: makes their observable streams and gets the lifecycle calls of the screen
 * that owns them.
 */
abstract class BaseInteractor {

    /**
     * The hooks have empty bodies, so a subclass overrides only those it needs.
     */
    open fun onCreate() {}

    open fun onStart() {}

    open fun onStop() {}

    open fun onDestroy() {}

    /** A value stream that drops a value equal (by equals) to the current one. */
    protected fun <T> createObservable(): Observable<T> = ObservableImpl(ObservableImpl.EqualsComparator(), true)

    /** A value stream that drops a value that [comparator] finds equal to the current one. */
    protected fun <T> createObservable(comparator: EqualityComparator<T>): Observable<T> = ObservableImpl(comparator, true)

    /** A stream of signals: each one reaches the observers present when it comes. */
    protected fun createEvent(): Observable<Unit> = ObservableImpl(null, false)

    /** A stream of events; the last one can still be read from [ObservableValue.value]. */
    protected fun <T> createEventSource(): ObservableValue<T> = ObservableImpl(null, false)

    /** A stream of values that gives a new observer the current one. */
    protected fun <T> createValueSource(): ObservableValue<T> = ObservableImpl(ObservableImpl.EqualsComparator(), true)
}
