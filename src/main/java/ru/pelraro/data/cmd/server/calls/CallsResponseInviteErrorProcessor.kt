/*
 * Holds an ERROR status for a forbidden invite that carries a reason string. equals, hashCode and
 * toString depend only on that reason, so two instances with the same reason compare equal.
 */
package ru.pelraro.data.cmd.server.calls

import ru.pelraro.mailbox.cmd.CommandStatus

class CallsResponseInviteErrorProcessor {

    class InviteForbiddenError(private val reason: String) : CommandStatus.ERROR<String>() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is InviteForbiddenError) return false
            return reason == other.reason
        }

        override fun hashCode(): Int = reason.hashCode()

        override fun toString(): String = "InviteForbiddenError(reason=$reason)"
    }
}
