/*
 * Compares two strings kept in the private "push_token" preferences: the token last saved by
 * saveToken and the one last recorded by markSent. onExecute only reads them, so the result
 * reflects whatever those two calls have stored so far. clearToken removes both, after which the
 * check fails with "No push token". The companion functions take any Context and use its
 * application context, so they work without a command instance.
 */
package ru.pelraro.util.push

import android.content.Context
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus

/**
 * Checks that the device's current push token is the one the server knows. The push transport
 * keeps the token with [saveToken] and, once the server has it, [markSent]. OK with the token
 * when it is registered; ERROR when there is no token or the server does not have it yet.
 */
class PushTokenCheckCommand(context: Context) : Command<Void?, CommandStatus<*>>(null) {

    private val context: Context = context.applicationContext ?: context

    override fun onExecute(runContext: CommandRunContext): CommandStatus<*> {
        val prefs = prefs(context)
        // A token recorded with markSent alone is not enough; without a saved token there is
        // nothing to compare.
        val token = prefs.getString(KEY_TOKEN, null) ?: return CommandStatus.ERROR<String>("No push token")
        // A new token fails until it is marked too: saveToken("b") after markSent("a") gives ERROR
        // until markSent("b").
        return if (token == prefs.getString(KEY_SENT_TOKEN, null)) {
            CommandStatus.OK(token)
        } else {
            CommandStatus.ERROR<String>("Push token is not registered")
        }
    }

    companion object {
        private const val PREFS_NAME = "push_token"
        private const val KEY_TOKEN = "token"
        private const val KEY_SENT_TOKEN = "sent_token"

        private fun prefs(context: Context) =
                context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        @JvmStatic
        fun saveToken(context: Context, token: String) {
            prefs(context).edit().putString(KEY_TOKEN, token).apply()
        }

        @JvmStatic
        fun markSent(context: Context, token: String) {
            prefs(context).edit().putString(KEY_SENT_TOKEN, token).apply()
        }

        /** Forgets the token and that the server has it (the device is unregistered from push). */
        @JvmStatic
        fun clearToken(context: Context) {
            prefs(context).edit().remove(KEY_TOKEN).remove(KEY_SENT_TOKEN).apply()
        }
    }
}
