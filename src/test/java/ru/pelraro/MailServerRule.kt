/*
 * Wraps each test's Statement so that setup and teardown surround base.evaluate(). The rule object
 * is itself the server, so tests can call its methods directly.
 */
package ru.pelraro

import android.content.Context
import mailserver.MailApiServer
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.RuntimeEnvironment
import ru.pelraro.config.PrefsConfigurationRepository

/** The stand-in mail server of a screen test: started before each test with the app's mail_api_url at it, stopped after. */
class MailServerRule : MailApiServer(), TestRule {

    override fun apply(base: Statement, description: Description): Statement = object : Statement() {
        override fun evaluate() {
            start(0)
            // commit writes synchronously, so the URL is stored before the test starts the app.
            RuntimeEnvironment.getApplication()
                .getSharedPreferences(PrefsConfigurationRepository.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(PrefsConfigurationRepository.KEY_MAIL_API_URL, url()).commit()
            try {
                base.evaluate()
            } finally {
                // stop runs even when the test fails or throws, freeing the port for the next
                // test.
                stop()
            }
        }
    }
}
