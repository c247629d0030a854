/*
 * The contract that both the toolbar menu and the header popup call into for actions on a whole
 * thread.
 */
package ru.pelraro.ui.fragments.view;

import ru.pelraro.data.entities.ThreadModel;

/**
 * The actions on a whole thread that the thread screen offers in its toolbar menu and in the
 * popup of its header.
 */
public interface ThreadActionsListener {

    /** Flags the thread, or clears its flag when it has one. */
    void toggleFlag();

    /**
     * The header popup reads it once, when it is built, to pick the flag or unflag title.
     */
    boolean isFlagged();

    void onDeleteClick();

    void onArchiveThread();

    void onMoveToFolder();

    /** The thread changed (its flag, its unread mark): the screen shows the new state. */
    void updateThread(ThreadModel updatedThread);
}
