/*
 * A single callback, updateCounter, carries a long counter from the mail list up to whatever
 * screen implements this.
 */
package ru.pelraro.ui.fragments.mailbox;

/**
 * The screen that hosts the mail list (MailsFragment): the list reports the counter of the folder
 * it shows, which the host shows on its bottom bar.
 */
public interface MailsFragmentHost {

    void updateCounter(long counter);
}
