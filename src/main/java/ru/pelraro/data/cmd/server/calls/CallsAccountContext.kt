/*
 * Implements CallsComponent with no members of its own, keeping the account manager, mail content
 * service and optional logger as private constructor properties.
 */
package ru.pelraro.data.cmd.server.calls

import ru.pelraro.auth.AccountManager2
import ru.pelraro.calls.CallsComponent
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.util.log.Logger

class CallsAccountContext(
        private val accountManager: AccountManager2,
        private val dataManager: MailContentService,
        private val logger: Logger?
) : CallsComponent {
}
