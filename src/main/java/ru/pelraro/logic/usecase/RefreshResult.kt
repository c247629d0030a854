/*
 * Enumerates the six outcomes a mail list refresh can end in, from none yet to an unexpected
 * error.
 */
package ru.pelraro.logic.usecase

/**
 * Outcome of the last refresh of a mail list. NONE means no refresh has finished yet; the error
 * values decide which empty state and header the list shows.
 */
enum class RefreshResult {
    NONE,
    SUCCESS,
    IMAP_ACTIVATION_IN_PROGRESS,
    ERROR_NO_NETWORK,
    ERROR_CAN_RETRY,
    ERROR_UNEXPECTED
}
