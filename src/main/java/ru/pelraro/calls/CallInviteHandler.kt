/*
 * Implements ResponseHeadersParser's invite callbacks while holding an Android Context; both the
 * received and the cancelled handlers have empty bodies, so invites trigger no action.
 */
package ru.pelraro.calls

import android.content.Context

class CallInviteHandler(private val context: Context) : ResponseHeadersParser {

    override fun onInviteReceived(
        roomUrl: String,
        account: String,
        inviterEmail: String,
        inviterName: String
    ) {
    }

    override fun onInviteCancelled(roomUrl: String, account: String, reason: String) {
    }
}
