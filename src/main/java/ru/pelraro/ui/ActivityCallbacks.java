/*
 * Callbacks the accounts list calls on the main screen; each account action passes the
 * MailboxProfile it concerns, while adding an account takes none.
 */
package ru.pelraro.ui;

import ru.pelraro.data.entities.MailboxProfile;

/** What the accounts list asks of the main screen: switch, manage or add an account, or sign in again. */
public interface ActivityCallbacks {

    void onAccountClick(MailboxProfile mailboxProfile);

    void onAccountLongClick(MailboxProfile mailboxProfile);

    void onAddAccountClick();

    /** Asks the user to sign in to the profile again (its credentials are no longer accepted). */
    void showSignInDialog(MailboxProfile profile);
}
