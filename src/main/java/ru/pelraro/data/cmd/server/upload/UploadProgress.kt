package ru.pelraro.data.cmd.server.upload

/**
 * How far an upload has got: the bytes sent so far out of the total.
 */
class UploadProgress(val sent: Long, val total: Long)
