/*
 * Gives each account's Glide requests a signature made from its login and a stamp kept in private
 * preferences, and a command that renews the stamp. Loaders put signature() on every request, so
 * after ResetCommand writes a new stamp, Glide's cache keys change and the images are fetched
 * again.
 */
package ru.pelraro.imageloader

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import com.bumptech.glide.signature.ObjectKey
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus

/**
 * The version of an account's cached images: a reset (after the avatar changed) gives them a new
 * signature, so they are loaded again instead of taken from the cache. Kept in SharedPreferences.
 */
class AvatarCache internal constructor(private val login: String) {

    /**
     * With no reset yet the stamp is 0, so login x gives the key x:0; after a reset at time T it
     * becomes x:T.
     */
    internal fun signature(context: Context): Key =
            ObjectKey(login + ":" + prefs(context).getLong(login, 0L))

    fun createResetCommand(context: Context): Command<*, *> = ResetCommand(context.applicationContext ?: context, login)

    private class ResetCommand(private val context: Context, login: String) : Command<String, CommandStatus<*>>(login) {
        override fun onExecute(runContext: CommandRunContext): CommandStatus<*> {
            prefs(context).edit().putLong(params, System.currentTimeMillis()).apply()
            // Glide's memory cache may only be cleared on the main thread, hence the post; the
            // disk cache stays, but its old entries no longer match any key.
            Handler(Looper.getMainLooper()).post { Glide.get(context).clearMemory() }
            return CommandStatus.OK<Any>()
        }
    }

    private companion object {
        fun prefs(context: Context) =
                context.applicationContext.getSharedPreferences("avatar_cache", Context.MODE_PRIVATE)
    }
}
