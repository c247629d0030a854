/*
 * Looks up a view model in a ViewModelStore by key, and ViewModelProvider calls the creator lambda
 * only when the store holds none under that key. The model is then bound to a consumer that runs
 * flow callbacks with the view as receiver, and only while the lifecycle owner is at least
 * STARTED.
 */
package ru.pelraro.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class FragmentComponent(
    private val viewModelStore: ViewModelStore,
    private val lifecycleOwner: LifecycleOwner
) {

    class UiFlowConsumer<V>(
        private val lifecycleOwner: LifecycleOwner,
        private val value: V
    ) : BaseViewModel.FlowConsumer<V> {
        /**
         * Collection is cancelled when the owner drops below STARTED and starts again with a fresh
         * collect when it returns; the launched coroutine ends with the lifecycle scope.
         */
        override fun <R> consume(flow: Flow<R>, callback: V.(R) -> Unit) {
            lifecycleOwner.lifecycleScope.launch {
                lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    flow.collect { value.callback(it) }
                }
            }
        }
    }

    private class CreatorFactory<V, I : BaseViewModel<V>>(
        private val creator: () -> I
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is ignored, so the type of creator's result is not checked here.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return creator() as T
        }
    }

    fun <V, T : BaseViewModel<V>> obtain(
        view: V,
        clazz: Class<T>,
        key: String,
        creator: () -> T
    ): T {
        val viewModel = ViewModelProvider(viewModelStore, CreatorFactory(creator)).get(key, clazz)
        // Binding happens on every obtain, including when the store returned an instance made
        // earlier.
        viewModel.bind(UiFlowConsumer(lifecycleOwner, view))
        return viewModel
    }

    /**
     * The key is the class name, so each store holds at most one model per type.
     */
    companion object {
        /** The view's model of type T: the one its store holds, else the one that creator makes. */
        @Suppress("UNCHECKED_CAST")
        inline fun <reified T : BaseViewModel<*>> getFragmentComponent(view: Any, noinline creator: () -> T): T =
            fragmentComponentOf(view).obtain(
                view,
                T::class.java as Class<BaseViewModel<Any>>,
                T::class.java.name,
                creator as () -> BaseViewModel<Any>
            ) as T
    }

}
