/*
 * Contract for the part of the thread screen's list that shows the thread: it takes three header
 * click listeners, an edit-mode switch, the thread model and the content to show, and is released
 * when the screen is done with it.
 */
package ru.pelraro.ui.fragments.adapter;

import android.view.View;

import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.data.entities.ThreadModel;
import ru.pelraro.logic.content.AttachInformation;

/**
 * The part of a thread screen's list that shows the thread itself: its header (subject, flag,
 * unread state) and the content of the message opened in it.
 */
public interface ThreadContentAdapter {

    void setHeaderClickListener(View.OnClickListener listener);

    void setUnreadClickListener(View.OnClickListener listener);

    void setFlagClickListener(View.OnClickListener listener);

    /** Shows the thread's state again. */
    void refresh();

    void setEditMode(boolean editMode);

    /** Shows an attachment of the open message; bottomInset is the space to keep free below. */
    void showAttachment(MailMessageContent content, AttachInformation attachment, int bottomInset);

    /** Shows the open message's content (its HTML body); bottomInset is the space to keep free below. */
    void showMessage(MailMessageContent content, String body, int bottomInset);

    /**
     * Replaces the thread whose state the header shows; getThread returns the last one set.
     */
    void setThread(ThreadModel thread);

    ThreadModel getThread();

    /** Lets go of the views and listeners; the adapter is not used afterwards. */
    void release();
}
