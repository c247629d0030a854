package ru.pelraro.mailbox.cmd

/**
 * The outcome of a command that either succeeds with data of type T or fails with an error of
 * type E; CommandResult is its implementation.
 */
interface CommandOutcome<out T, out E>
