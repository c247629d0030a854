/*
 * Success carries the data, and Ok is its only subclass here; Error keeps the error and always
 * reports null data. A success's toString() uses the runtime class name, so Ok(5) prints as Ok(5).
 */
package ru.pelraro.mailbox.cmd

/**
 * A command's outcome: Ok (a Success) with its data, or Error with the error.
 */
sealed class CommandResult<out T, out E> : CommandResultHolder<T, E> {

    /** The data of a success; null for an error. */
    abstract val data: T?

    open class Success<out T>(override val data: T) : CommandResult<T, Nothing>() {
        /** The data, under the name the data manager reads it by. */
        val value: T get() = data

        override fun toString() = "${javaClass.simpleName}($data)"
    }

    class Ok<out T>(data: T) : Success<T>(data)

    class Error<out E>(val error: E) : CommandResult<Nothing, E>() {
        override val data: Nothing? get() = null

        override fun toString() = "Error($error)"
    }
}
