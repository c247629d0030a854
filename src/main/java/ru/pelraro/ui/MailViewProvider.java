/*
 * Gives out the screen's MailViewFragment, if one is showing.
 */
package ru.pelraro.ui;

import ru.pelraro.ui.fragments.mailbox.MailViewFragment;

/**
 * A screen that shows a message: its message view, or null while none shows.
 */
public interface MailViewProvider {

    MailViewFragment getMailViewFragment();
}
