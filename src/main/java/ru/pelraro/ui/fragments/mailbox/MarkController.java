/*
 * Thread actions addressed by thread id string: mark, archive, move and selection clearing take
 * one id, while delete takes an array so several threads go in one call.
 */
package ru.pelraro.ui.fragments.mailbox;

import java.util.List;

import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.ListItem;

/**
 * Runs the actions of the thread screen on its thread, by the thread's id.
 */
public interface MarkController {

    void mark(MarkOperation operation, String threadId);

    void delete(String[] threadIds);

    void archive(String threadId);

    /** Asks where to move the thread from the folder {@code folderId} and moves it there. */
    void move(long folderId, String threadId);

    /** Drops the selection of the screen's list, the given items' with the rest. */
    void clearSelection(List<? extends ListItem<?>> items, String threadId);
}
