/*
 * Reads the settings answer into an ordered map, then writes every entry into the Android account
 * named by the login and the account type constant. It returns the map only after that, so callers
 * see settings that are already stored.
 */
package ru.pelraro.data.cmd.server

import android.accounts.Account
import android.content.Context
import org.json.JSONObject
import ru.pelraro.auth.AccountManager2
import ru.pelraro.network.NetworkCommand
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.serverapi.ServerCommandEmailParams
import ru.pelraro.utils.Locator

/**
 * Loads the account's settings from the server and keeps each of them in the account's user data
 * under its name. The result is the settings, name to value.
 */
class LoadAccountSettingsCommand(context: Context, params: ServerCommandEmailParams) :
        ServerApiCommand<ServerCommandEmailParams, Map<String, String>>(context, params) {

    override fun getPath() = "api/v1/user/settings"

    override fun onPostExecuteRequest(response: NetworkCommand.Response): Map<String, String> {
        val body = JSONObject(response.body)
        val settings = LinkedHashMap<String, String>()
        for (key in body.keys()) {
            settings[key] = body.getString(key)
        }
        // Entries overwrite stored values of the same name; names the answer lacks keep their old
        // stored value.
        val accountManager = Locator.locate(context, AccountManager2::class.java)
        // A fresh Account value is enough, since Android accounts compare equal by name and type.
        val account = Account(params.login, ACCOUNT_TYPE)
        for ((key, value) in settings) {
            accountManager.setUserData(account, key, value)
        }
        return settings
    }

    private companion object {
        const val ACCOUNT_TYPE = "com.my.mail"
    }
}
