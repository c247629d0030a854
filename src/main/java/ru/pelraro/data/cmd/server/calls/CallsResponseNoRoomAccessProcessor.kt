/*
 * Declares a parameterless ERROR status for missing room access.
 */
package ru.pelraro.data.cmd.server.calls

import ru.pelraro.mailbox.cmd.CommandStatus

class CallsResponseNoRoomAccessProcessor {

    class NO_ACCESS_TO_ROOM : CommandStatus.ERROR<Any>()
}
