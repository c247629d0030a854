/*
 * Declares the operations on mails, each addressed by a mail id or by meta threads, together with
 * the four options-menu hooks that show and handle the edit mode's items.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.List;

import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.cmd.MarkOperation;

/**
 * Performs the actions on the mails of a mail list (from the quick actions of a row or from the
 * edit mode's menu on the selected items) and runs the edit mode's options menu.
 */
public interface EditModeController {

    /**
     * Applies the given mark operation to the one mail with this id.
     */
    void mark(MarkOperation operation, String id);

    /** Deletes the mail and the given meta threads. */
    void delete(List<MetaThread> metaThreads, String id);

    /** Applies the mark to the mails of the given meta threads. */
    void markItems(MarkOperation operation, List<MetaThread> metaThreads);

    void archive(String id);

    /** Asks where to move the mail and moves it there. */
    void move(String id);

    /** Flags the mail, or clears its flag when it has one. */
    void flag(String id);

    /** Opens the menu of all actions on the mails. */
    void performAction(String[] ids);

    /** Deletes the mail for good (it is in the trash). */
    void performFolderDelete(String id);

    /** Whether the list is in edit mode: items are selected. */
    boolean isEditModeActive();

    /**
     * Android calls this before onPrepareOptionsMenu, which can then adjust the items created
     * here.
     */
    void onCreateOptionsMenu(Menu menu, MenuInflater inflater);

    /**
     * Android calls this each time the menu is about to be shown, so the items can reflect the
     * current selection.
     */
    void onPrepareOptionsMenu(Menu menu);

    /** Runs the action of the edit mode's menu item; false when the item is not one of them. */
    boolean onOptionsItemSelected(MenuItem item);

    /** Removes the edit mode's items from the menu. */
    void clearMenu();
}
