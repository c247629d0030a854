/*
 * bind forwards straight to subscribe, so a subclass's subscribe runs once per binding with that
 * binding's consumer; the callback is an extension on V, so it runs with the view as its receiver.
 */
package ru.pelraro.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow

/**
 * ViewModel that hands its state flows to the view through a [FlowConsumer].
 * [bind] is called by FragmentComponent each time a view obtains this ViewModel.
 */
abstract class BaseViewModel<V> : ViewModel() {

    /**
     * Collects a flow on the view's side and calls the callback on the view for every value.
     */
    interface FlowConsumer<V> {
        fun <R> consume(flow: Flow<R>, callback: V.(R) -> Unit)
    }

    fun bind(consumer: FlowConsumer<V>) {
        subscribe(consumer)
    }

    /**
     * Subclasses pass each flow that the view must show to the consumer.
     */
    protected abstract fun subscribe(consumer: FlowConsumer<V>)
}
