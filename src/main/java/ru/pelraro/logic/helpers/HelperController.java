/*
 * Declares the entry point that applies one HelperParams change for an account and reports the
 * outcome to a listener.
 */
package ru.pelraro.logic.helpers;

import ru.pelraro.logic.content.MailboxContentOps;

/**
 * Changes the account helpers (server-side switches of mail features) and tells the listener how
 * it went.
 */
public interface HelperController {

    /**
     * ops supplies the account through its profile's login. HelpersManager accepts a null listener
     * and then reports nothing.
     */
    void update(MailboxContentOps ops, HelperParams params, HelperUpdater.Listener listener);

    /**
     * Told on the main thread whether a helper change was accepted.
     */
    interface HelperListener {

        /**
         * index is the server index taken from HelperParams; active is the state that was
         * requested.
         */
        void onHelperUpdated(int index, boolean active);

        void onHelperUpdateFailed(int index);
    }
}
