/*
 * Gives the login screen and its model one closed set of states. The sealed class lets the
 * renderer handle every case in one when, and the states without data are singletons.
 */
package ru.pelraro.ui.auth.universal.flow

import ru.pelraro.vkauth.VkAuthSession
import ru.pelraro.vkauth.VkIdMessages

/** The states of the login screen's forced VK ID sign-in. */
interface ForceVkidAuthContract {

    sealed class State {
        /** Nothing to show: the screen's own buttons stand. */
        object Idle : State()

        /** The typed address is no longer a forced one: the default buttons come back. */
        object Default : State()

        /** The typed address must sign in with VK ID. */
        data class ForceButton(val email: String) : State()

        /** The forced address's sign-in is to go on. */
        data class EmailChanged(val email: String) : State()

        /**
         * The sign-in is running. The renderer draws nothing for it, just as for Idle.
         */
        object InProgress : State()

        /** VK ID signed the account in: the app signs in with what VK ID gave. */
        class Success(val account: VkAuthSession, val authResult: VkIdMessages.AuthData) : State()

        /** The account can't sign in here and must register with VK ID at the fail page. */
        class Blocked(val blockInfo: BlockInfo) : State()

        /** The VK ID sign-in ended without an account. */
        object Cancelled : State()
    }

    /**
     * Carries the blocked address and the page to open for it; the fail fragment reads both from
     * its arguments.
     */
    class BlockInfo(val email: String, val failUrl: String)
}
