/*
 * Two outcomes; Failed is a single shared object and carries no cause.
 */
package ru.pelraro.mailbox.cmd

/**
 * The outcome of loading a resource: Loaded with the value, or Failed.
 */
sealed class LoadOutcome<out T> {

    class Loaded<out T>(val value: T) : LoadOutcome<T>()

    object Failed : LoadOutcome<Nothing>()
}
