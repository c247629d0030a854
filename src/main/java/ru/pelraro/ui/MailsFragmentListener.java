/*
 * Callbacks between a mail list and its screen: getters for the list's scroll position, offset,
 * emptiness and edit mode, and events for showing, hiding, refreshing and loaded messages.
 */
package ru.pelraro.ui;

import ru.pelraro.ui.fragments.mailbox.MailViewFragment;

/**
 * The mail list as the screen around it sees it: where the list stands, whether it is empty or in
 * edit mode, and what happened to it (shown, hidden, refresh asked, a message of it loaded).
 */
public interface MailsFragmentListener {

    int getListPosition();

    int getListOffset();

    boolean isListEmpty();

    boolean isInEditMode();

    void onMailsListShown();

    void onMailsListHidden();

    void onMailsRefreshRequested();

    void onMessageLoaded(MailViewFragment.GetMessageEvent event);
}
