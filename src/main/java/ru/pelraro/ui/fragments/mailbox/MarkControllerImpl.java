/*
 * Adapts the thread id calls of MarkController onto the fragment's EditModeController and messages
 * adapter. The edit mode controller is fetched from the fragment on every call and never kept, so
 * whichever one the fragment holds at that moment does the work.
 */
package ru.pelraro.ui.fragments.mailbox;

import java.util.Collections;
import java.util.List;

import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.ListItem;

/**
 * Runs the thread's actions through the edit mode controller of the screen's list, the one that
 * performs the list's actions on its mails.
 */
public class MarkControllerImpl implements MarkController {

    private final MailsAbstractFragment fragment;

    public MarkControllerImpl(MailsAbstractFragment fragment) {
        this.fragment = fragment;
    }

    private EditModeController editModeController() {
        return fragment.getEditModeController();
    }

    @Override
    public void mark(MarkOperation operation, String threadId) {
        editModeController().mark(operation, threadId);
    }

    @Override
    public void delete(String[] threadIds) {
        for (String threadId : threadIds) {
            // Each thread goes through its own delete call with an empty meta thread list, so only
            // that thread is deleted, one id at a time.
            editModeController().delete(Collections.emptyList(), threadId);
        }
    }

    @Override
    public void archive(String threadId) {
        editModeController().archive(threadId);
    }

    @Override
    public void move(long folderId, String threadId) {
        editModeController().move(threadId);
    }

    @Override
    public void clearSelection(List<? extends ListItem<?>> items, String threadId) {
        // The adapter's whole selection is cleared at once.
        fragment.getMessagesAdapter().clearSelection();
    }
}
