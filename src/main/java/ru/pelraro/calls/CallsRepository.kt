/*
 * Call repository contract exposing invite cancel reasons with string values.
 */
package ru.pelraro.calls

interface CallsRepository {

    enum class CancelInviteReason(val value: String) {
        ACCEPT("accept"),
        DECLINE("decline"),
        CANCEL_BY_CALLER("cancel")
    }
}
