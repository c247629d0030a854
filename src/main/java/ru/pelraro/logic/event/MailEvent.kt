package ru.pelraro.logic.event

/**
 * The event a folder's mail list screen runs for its controller.
 */
interface MailEvent
