/*
 * Both callbacks return Unit and take the room address and the account; a cancellation carries a
 * reason instead of the inviter's details.
 */
package ru.pelraro.calls

/**
 * Receives call invites for an account and their cancellation.
 */
interface ResponseHeadersParser {
    fun onInviteReceived(roomUrl: String, account: String, inviterEmail: String, inviterName: String)

    fun onInviteCancelled(roomUrl: String, account: String, reason: String)
}
