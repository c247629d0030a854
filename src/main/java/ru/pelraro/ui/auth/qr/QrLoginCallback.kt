/*
 * Turns the result of a QR login command into one of three subclass hooks: success, expired token,
 * or retry with the stored target.
 */
package ru.pelraro.ui.auth.qr

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.mailbox.cmd.CommandCallbacks
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.serverapi.MailCommandStatus

abstract class QrLoginCallback<L, in R>(private val target: L, private val analytics: MailAppAnalytics) : CommandCallbacks.CommandCallback<R> {

    fun getTarget(): L = target

    /**
     * A cancellation is handled as an error with no exception, so it also ends in onRetry.
     */
    override fun onCancelled() {
        onError(null)
    }

    override fun onDone(r: R) {
        // OK with any payload goes to onSuccess. QR_TOKEN_NOT_FOUND logs an expiry event before
        // calling onTokenExpired. Any other result is logged in its string form and retried.
        when (r) {
            is CommandStatus.OK<*> -> onSuccess(r)

            is MailCommandStatus.QR_TOKEN_NOT_FOUND -> run {
                analytics.qrWebLoginExpiredTokenError()
                onTokenExpired()
            }

            else -> run {
                analytics.qrWebLoginRequestError(r.toString())
                onRetry(target)
            }
        }
    }

    override fun onError(e: Exception?) {
        onRetry(target)
    }

    abstract fun onSuccess(result: CommandStatus.OK<*>)
    abstract fun onRetry(target: L)
    abstract fun onTokenExpired()
}
