/*
 * A plain two-value marker with no data or behaviour attached.
 */
package ru.pelraro.data.cmd.server

/**
 * Who started a server request: the app on its own (STANDARD) or the user's explicit action (MANUAL).
 */
enum class RequestInitiator {
    STANDARD,
    MANUAL
}
