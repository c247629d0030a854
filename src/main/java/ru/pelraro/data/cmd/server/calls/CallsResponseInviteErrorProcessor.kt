package ru.pelraro.data.cmd.server.calls

import ru.pelraro.mailbox.cmd.CommandStatus

class CallsResponseInviteErrorProcessor {

    /**
     * Two instances are equal only when their reasons match.
     */
    class InviteForbiddenError : CommandStatus.ERROR<String>() {

        /**
         * Equality, hashing and toString all read reason, so each throws if it has not been set.
         */
        private lateinit var reason: String

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is InviteForbiddenError) return false
            return reason == other.reason
        }

        override fun hashCode(): Int = reason.hashCode()

        override fun toString(): String = "InviteForbiddenError(reason=$reason)"
    }
}
