package ru.pelraro.mailbox.cmd

/**
 * The command outcome under the name that MailContentService uses.
 */
interface CommandResultHolder<out T, out E> : CommandOutcome<T, E>
