/*
 * Declares how a command's completion is watched (observe), waited on (getOrThrow, obtainResult)
 * and transformed (map). map() chains a fresh CommandTask onto this one, so a mapped result
 * follows the same once-only completion rules.
 */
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

    /**
     * Turns a command's result into the value its caller wants (see [map]).
     */
    interface Mapper<in T, out R> {

        @Throws(Exception::class)
        fun map(value: T): R
    }

    fun observe(target: ObserveTarget, callback: CommandCallback<T>): CommandCallbacks<T>

    /**
     * The callbacks of the same command with its result passed through [mapper]: a mapper that
     * throws makes them fail, and cancelling them cancels the command.
     */
    fun <R> map(mapper: Mapper<in T, out R>): CommandCallbacks<R> {
        // The mapped task has no command of its own, so cancel() is overridden to pass
        // cancellation back to this source.
        val source = this
        val mapped = object : CommandTask<R>(null) {
            override fun cancel() {
                source.cancel()
                super.cancel()
            }
        }
        // The mapper runs inside this callback, on whatever thread the immediate target uses.
        observe(ObserveTargets.immediate(), object : CommandCallback<T> {
            override fun onDone(result: T) {
                val value = try {
                    mapper.map(result)
                } catch (e: Exception) {
                    mapped.fail(e)
                    // Returning here keeps a failed mapping from also completing the mapped task.
                    return
                }
                mapped.complete(value)
            }

            override fun onCancelled() {
                // A cancelled source cancels the mapped task too, so its observers get
                // onCancelled().
                mapped.cancel()
            }

            override fun onError(e: Exception?) {
                // A null error is passed on as it came.
                mapped.fail(e)
            }
        })
        return mapped
    }

    /**
     * Blocks until the command completes. A cancelled command throws CancellationException, a
     * failed one ExecutionException with the failure as its cause.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun getOrThrow(): T

    /**
     * Unlike the other getOrThrow(), gives up after the timeout with a TimeoutException.
     */
    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    fun getOrThrow(timeout: Long, unit: TimeUnit): T

    /**
     * Blocks until the command completes and returns its result, or null when it failed, was
     * cancelled or the wait was interrupted.
     */
    fun obtainResult(): T?

    fun isDone(): Boolean
}
