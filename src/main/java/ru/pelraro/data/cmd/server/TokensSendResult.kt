package ru.pelraro.data.cmd.server

import org.json.JSONObject

/**
 * The answer to a request for a confirmation code: the phone the code went to (masked), the seconds
 * until a new code may be asked for and the id of the confirmation session.
 */
class TokensSendResult(val maskedPhone: String, val resendTimeout: Int, val sessionId: String) {

    /** Reads the server's answer: "masked_phone", "resend_timeout" and "session_id". */
    constructor(json: JSONObject) : this(json.getString("masked_phone"), json.getInt("resend_timeout"), json.getString("session_id"))
}
