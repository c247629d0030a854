/*
 * createObservable gives views a replaying stream that drops repeats; createEvent gives an
 * EventImpl for one-shot values.
 */
package ru.pelraro.arch.presenter

import ru.pelraro.arch.event.Event
import ru.pelraro.arch.event.EventImpl
import ru.pelraro.arch.observable.Observable
import ru.pelraro.arch.observable.ObservableImpl

/**
 * Base of presenters: makes the streams their views follow.
 */
abstract class BasePresenter {

    /** A value stream that drops a value equal (by equals) to the current one. */
    protected fun <T> createObservable(): Observable<T> = ObservableImpl(ObservableImpl.EqualsComparator(), true)

    /**
     * Nothing is kept for later observers, so a view that observes after a post misses that value.
     */
    protected fun <T> createEvent(): Event<T> = EventImpl()

    /** Starts following what the presenter shows (the data manager's content, the account). */
    open fun registerObservers() {}

    open fun unregisterObservers() {}
}
