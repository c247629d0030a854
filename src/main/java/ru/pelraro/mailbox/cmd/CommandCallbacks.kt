package ru.pelraro.mailbox.cmd

import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * The future result of an executed command. Observers get the outcome on the target they were
 * registered with; an observer added after completion is told at once (through its target).
 */
interface CommandCallbacks<T> : CommandFuture, CancelableTask, CommandRequest {

    /**
     * Receives exactly one of the three outcomes of a command.
     */
    interface CommandCallback<in T> {

        fun onDone(result: T)

        fun onCancelled()

        fun onError(e: Exception?)
    }

    fun observe(target: ObserveTarget, callback: CommandCallback<T>): CommandCallbacks<T>

    /**
     * Blocks until the command completes. A cancelled command throws CancellationException, a
     * failed one ExecutionException with the failure as its cause.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun getOrThrow(): T

    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    fun getOrThrow(timeout: Long, unit: TimeUnit): T

    /**
     * Blocks until the command completes and returns its result, or null when it failed, was
     * cancelled or the wait was interrupted.
     */
    fun obtainResult(): T?

    fun isDone(): Boolean
}
