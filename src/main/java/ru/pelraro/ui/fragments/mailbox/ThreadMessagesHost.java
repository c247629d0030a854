/*
 * The host screen implements both calls; neither takes arguments or returns a result.
 */
package ru.pelraro.ui.fragments.mailbox;

/** The screen that shows a thread's messages. */
public interface ThreadMessagesHost {

    void closeThread();

    void updateToolbarState();
}
