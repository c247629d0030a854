package ru.pelraro.data.cmd.server

/**
 * A server's answer as it came: the HTTP status code and the body text.
 */
class ServerResponse(val code: Int, val body: String)
