package ru.pelraro.ui;

import ru.pelraro.ui.fragments.mailbox.MailViewFragment;

/**
 * The activity that shows a mail list: it opens the messages the list asks for, tells whether the
 * list shares the screen with the open message, and owns the toolbar over the list.
 */
public interface MessageListHost {

    /** Whether the list and the open message are shown side by side. */
    boolean isTwoPane();

    /** Opens the message the event loads. */
    void requestMessage(MailViewFragment.GetMessageEvent event);

    /** The height of the toolbar laid over the top of the list. */
    int getToolbarHeight();

    /** The toolbar's home button was pressed while the list is not in edit mode. */
    void onHomePressed();
}
