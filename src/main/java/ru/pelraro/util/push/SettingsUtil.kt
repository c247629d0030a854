/*
 * Turns a push settings change into one manual sync request per mail account, each carrying
 * EXTRA_SEND_PUSH_SETTINGS set to true.
 */
package ru.pelraro.util.push

import android.accounts.Account
import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import ru.pelraro.auth.Authenticator
import ru.pelraro.data.dao.MailUriMapper

/**
 * Sends the push settings (notification filters) to the server.
 */
object SettingsUtil {

    const val EXTRA_SEND_PUSH_SETTINGS = "sync_push_settings_extra"

    /**
     * Asks the sync adapter to send the push settings of every mail account.
     */
    @JvmStatic
    fun sendSettingsAllAccounts(context: Context) {
        // Only accounts of this one type are asked; with no such accounts, no sync is requested.
        val accounts: Array<Account> = Authenticator.getAccountManager(context).getAccountsByType("com.my.mail")
        for (account in accounts) {
            val extras = Bundle()
            extras.putBoolean(EXTRA_SEND_PUSH_SETTINGS, true)
            // A manual sync is one the platform starts without regard to the user's automatic sync
            // setting.
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
            ContentResolver.requestSync(account, MailUriMapper.AUTHORITY, extras)
        }
    }
}
