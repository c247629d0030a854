/*
 * Posts a task to the config task runner that copies the configuration's OAuth flag, as a string,
 * into the "oauth_enabled" user data of every account of type "com.my.mail".
 */
package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.auth.Authenticator
import ru.pelraro.config.ConfigLocator
import ru.pelraro.config.ConfigTaskRunner

class OauthFlagUpdater : AppInitializer {

    private fun enableOauthForAccounts(app: MailApplication) {
        val config = ConfigLocator.from(app).configuration
        val oauthTimestamp = config.oauthSettingsTimestamp
        // A zero settings timestamp skips the update entirely, leaving each account's stored flag
        // as it was.
        if (oauthTimestamp != 0L) {
            val accountManger = Authenticator.accountManager(app)
            accountManger.getAccountsByType("com.my.mail").forEach { account ->
                accountManger.setUserData(account, "oauth_enabled", config.isOauthEnabled.toString())
            }
        }
    }

    override fun initialize(app: MailApplication) {
       ConfigTaskRunner.from(app).post {
            enableOauthForAccounts(app)
        }
    }
}
