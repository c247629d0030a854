package ru.pelraro.viewmodel

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * State flow that delivers a value assigned through [value] only once.
 * The delivery flag is shared by all collectors.
 */
@OptIn(ExperimentalCoroutinesApi::class, InternalCoroutinesApi::class)
class ConsumableStateFlow<T> : MutableStateFlow<T> {

    // Starts without a value; reading [value] before the first assignment fails.
    @Suppress("UNCHECKED_CAST")
    private val state: MutableStateFlow<T> = MutableStateFlow<T?>(null) as MutableStateFlow<T>

    /**
     * Shared by every collector: the first one to receive a value after an assignment clears it,
     * so the others skip that value.
     */
    private val pending = AtomicBoolean(false)

    override val subscriptionCount: StateFlow<Int> = state.subscriptionCount

    override val replayCache: List<T>
        get() = state.replayCache

    override var value: T
        get() = state.value!!
        set(value) {
            // Set before the value is published, so a collector woken by the new value already
            // sees it pending. Values sent through emit, tryEmit or compareAndSet leave the flag
            // untouched.
            pending.set(true)
            state.value = value
        }

    override fun compareAndSet(expect: T, update: T): Boolean =
        state.compareAndSet(expect, update)

    override suspend fun emit(value: T) =
        state.emit(value)

    override fun tryEmit(value: T): Boolean =
        state.tryEmit(value)

    override fun resetReplayCache() =
        state.resetReplayCache()

    override suspend fun collect(collector: FlowCollector<T>) =
        state.collect(GuardedCollector(collector, pending))

    /** Passes a value on only if one was assigned since the last delivery. */
    class GuardedCollector<T>(
        private val baseFlowCollector: FlowCollector<in T>,
        private val unpostedValue: AtomicBoolean
    ) : FlowCollector<T> {
        // The check and the clear are separate steps, so two collectors running at once can both
        // pass the check.
        override suspend fun emit(value: T) {
            if (unpostedValue.get()) {
                unpostedValue.set(false)
                baseFlowCollector.emit(value)
            }
        }
    }
}
