/*
 * Every change goes through sync(), which builds it from its SyncActionType and runs it with no
 * callback. Single-mail moves, trash moves and archiving share moved(), which stores the change
 * and offers an undo that moves the mail back. Folder ids become MailBoxFolder objects through
 * folder(), which searches the active login's cached folders. The edit menu and the action dialog
 * both map their choices through ACTION_IDS into perform(), which handles groups of mails.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import android.app.AlertDialog;
import android.content.Intent;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.cmd.database.folders.mark.MarkFoldersParams;
import ru.pelraro.data.cmd.database.folders.move.MoveFoldersParams;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.data.entities.sync.folders.ArchiveSyncInfo;
import ru.pelraro.data.entities.sync.mails.ChangeMailMoveSyncInfo;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.cmd.UndoCommand;
import ru.pelraro.logic.content.EditOperationContextImpl;
import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.MailItem;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.sync.SyncActionType;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.dialogs.BaseFoldersDialog;
import ru.pelraro.ui.dialogs.MarkOperationDialog;


/**
 * Performs the actions of a mail list on its mails, by id, in the stored mails of the active
 * account, and stores each change to be sent to the server (a pending sync action, sent at once
 * when the server can be reached): marks and flags are set on the mail through its editor (the
 * selected mails' through the mark dialog, which waits for the edit); moving, archiving and
 * deleting put the mail into the chosen folder, the archive or the trash, with an undo snackbar
 * that moves it back; a mail deleted from the trash is removed for good. It also runs the edit
 * mode's menu, whose actions apply to the selected mails.
 */
public class MessagesDelegate implements EditModeController {

    private final MailsAbstractFragment fragment;
    /**
     * The menu passed to onCreateOptionsMenu, kept so clearMenu can later take the action items
     * out of it; null until then.
     */
    private Menu editMenu;

    public MessagesDelegate(MailsAbstractFragment fragment) {
        this.fragment = fragment;
    }

    private CommonDataManager dataManager() {
        return fragment.getDataManager();
    }

    private String login() {
        return dataManager().getProfileSession().getProfile().getLogin();
    }

    /** Applies a change of the given kind to the stored mails and stores it for the server. */
    private void sync(SyncActionType type, Object params) {
        // The type's factory receives the fragment's context and content ops together with the
        // params. requireContext means the fragment must still be attached.
        dataManager().executeWithCallback(type.getAddActionsFactory().create(fragment.requireContext(),
                dataManager().getContentOps(), params), null);
    }

    @Override
    public void mark(MarkOperation operation, String id) {
        // A single mark goes straight through the editor, with no dialog.
        editorFactory(new String[]{id}).edit(dataManager()).mark(operation);
    }

    /** The edit of the given mails of the list. */
    private EditorFactory editorFactory(String[] ids) {
        boolean newsletters = false;
        for (String id : ids) {
            MailItem<?> item = fragment.getMessagesAdapter().findItemOfTypeById(MailItem.class, id);
            // One newsletter among the ids makes the whole edit a newsletter edit. An id missing
            // from the adapter gives null, which fails instanceof and counts as not a newsletter.
            newsletters |= item instanceof MailMessage && ((MailMessage) item).isNewsletter();
        }
        return new EditorFactory.MailsEditorFactory(ids, new EditOperationContextImpl(newsletters));
    }

    /** Marks the mails in the mark dialog, which shows until they are marked. */
    private void markInDialog(MarkOperation operation, String[] ids) {
        MarkOperationDialog.newInstance(editorFactory(ids), operation)
                .show(fragment.getParentFragmentManager(), "MarkOperation");
    }

    /** Moves the mail from the list's folder into the given one; the undo snackbar moves it back. */
    private void moveTo(String id, MailBoxFolder folder) {
        moved(id, folder.getId(), folder.getName(fragment.requireContext()), SyncActionType.CHANGE_MAIL_MOVE,
                new ChangeMailMoveSyncInfo(id, fragment.getFolderId(), folder.getId()));
    }

    /** Stores the move of the mail (of the given kind) into the folder; the undo snackbar moves it back. */
    private void moved(String id, long to, String folderName, SyncActionType type, Object move) {
        // The source folder is read before the change is stored, and the undo keeps this value.
        // Undo therefore still returns the mail here even if the list later shows another folder.
        long from = fragment.getFolderId();
        sync(type, move);
        fragment.showUndo(new UndoCommand() {
            @Override
            public void undo() {
                // Undo is always a plain CHANGE_MAIL_MOVE back, whatever type the first change
                // had, so undoing an archive moves the mail out of the archive folder.
                sync(SyncActionType.CHANGE_MAIL_MOVE, new ChangeMailMoveSyncInfo(id, to, from));
            }

            @Override
            public void flush() {
            }
        }, fragment.getString(R.string.mail_moved_undo, folderName), null);
    }

    private MailBoxFolder folder(long id) {
        for (MailBoxFolder folder : folders()) {
            if (folder.getId() == id) {
                return folder;
            }
        }
        // A folder id missing from the account's cached folders still yields a folder with that id
        // and a null first argument, so callers never get null.
        return new MailBoxFolder(null, id);
    }

    /** Changes the mark of the mails of the given meta threads (of their folders), on the server too. */
    public void markItems(MarkOperation operation, List<MetaThread> metaThreads) {
        // Each meta thread adds its own folder, so two threads in the same folder add that folder
        // twice.
        sync(SyncActionType.CHANGE_MAIL_FOLDER_MARK, MarkFoldersParams.create(metaThreadFolders(metaThreads), operation));
    }

    private List<MailBoxFolder> metaThreadFolders(List<MetaThread> metaThreads) {
        List<MailBoxFolder> folders = new ArrayList<>();
        for (MetaThread metaThread : metaThreads) {
            folders.add(folder(metaThread.getFolderId()));
        }
        return folders;
    }

    /** Puts the mail (when an id is given; from the trash it is removed for good) and the mails of the given meta threads into the trash. */
    @Override
    public void delete(List<MetaThread> metaThreads, String id) {
        // A null id skips the single mail and handles only the meta threads.
        if (id != null) {
            // In the trash the mail is removed with no undo; anywhere else it moves to the trash
            // with an undo snackbar.
            if (fragment.getFolderId() == MailBoxFolder.ID_TRASH) {
                performFolderDelete(id);
            } else {
                moveTo(id, folder(MailBoxFolder.ID_TRASH));
            }
        }
        // An empty meta thread list sends nothing, so a single-mail delete stores no folder move.
        if (!metaThreads.isEmpty()) {
            sync(SyncActionType.CHANGE_MAIL_FOLDER_MOVE, MoveFoldersParams.create(metaThreadFolders(metaThreads), MailBoxFolder.ID_TRASH));
        }
    }

    @Override
    public void archive(String id) {
        // Into the account's archive folder; while it has none, into 500010, and the server makes
        // the archive when the move is sent (ArchiveMoveCommand).
        long to = ARCHIVE_TO_MAKE;
        // If several folders are archives, the last one in the list wins; if there are none, the
        // target stays ARCHIVE_TO_MAKE.
        for (MailBoxFolder folder : folders()) {
            if (folder.isArchive()) {
                to = folder.getId();
            }
        }
        moved(id, to, fragment.getString(R.string.mail_action_archive), SyncActionType.CHANGE_MAIL_ARCHIVE,
                new ArchiveSyncInfo(login(), id, false, fragment.getFolderId(), to));
    }

    /** The folder of archived mails while the account's archive is not made yet. */
    private static final long ARCHIVE_TO_MAKE = 500010L;

    @Override
    public void move(String id) {
        move(new String[]{id});
    }

    /** One folder picker for all the mails to move. */
    private void move(String[] ids) {
        // A later move made before the picker answers replaces the waiting ids.
        movingIds = ids;
        BaseFoldersDialog dialog = MailboxFoldersDialog.newInstance(login(), 0, fragment.getFolderId());
        // The picker's answer comes back to the fragment under RequestCode.MOVE_TO_FOLDER.
        dialog.setTargetFragment(fragment, RequestCode.MOVE_TO_FOLDER.id());
        dialog.show(fragment.getParentFragmentManager(), "MailboxFoldersDialog");
    }

    /** The mails that wait for the folder picker's answer. */
    private String[] movingIds = new String[0];

    /** Moves the mails that wait for the picker into the folder picked ("folder_id"). */
    public void onFolderSelected(Intent data) {
        // Each waiting mail moves on its own, with its own undo snackbar. A missing folder_id
        // extra gives 0, which folder() turns into a folder with id 0.
        for (String id : movingIds) {
            moveTo(id, folder(data.getLongExtra("folder_id", 0L)));
        }
    }

    /** The folders of the active account. */
    private List<MailBoxFolder> folders() {
        List<MailBoxFolder> folders = new ArrayList<>();
        for (MailBoxFolder folder : dataManager().getCache().getFolderCache().getFolders()) {
            // Cached folders of other accounts are dropped by comparing their account name with
            // the login.
            if (login().equals(folder.getAccountName())) {
                folders.add(folder);
            }
        }
        return folders;
    }

    @Override
    public void flag(String id) {
        MailItem<?> item = fragment.getMessagesAdapter().findItemOfTypeById(MailItem.class, id);
        // Flagging toggles: a flagged mail is unflagged, and an unflagged one, or one not in the
        // adapter, is flagged.
        mark(item != null && item.isFlagged() ? MarkOperation.FLAG_UNSET : MarkOperation.FLAG_SET, id);
    }

    @Override
    public void performAction(String[] ids) {
        // R.array.mail_actions must list its entries in the order of ACTION_IDS and have no more
        // of them, because the chosen index picks the id directly.
        String[] actions = fragment.getResources().getStringArray(R.array.mail_actions);
        new AlertDialog.Builder(fragment.requireContext())
                .setItems(actions, (dialog, which) -> perform(ACTION_IDS[which], ids))
                .show();
    }

    /** The menu item ids of the actions, in the order of R.array.mail_actions. */
    private static final int[] ACTION_IDS = {R.id.action_mail_read, R.id.action_mail_unread, R.id.action_mail_flag,
            R.id.action_mail_archive, R.id.action_mail_move, R.id.action_mail_delete};

    /** Performs the action on the mails: a mark of them in one edit, another on each. */
    private boolean perform(int actionId, String[] ids) {
        if (actionId == R.id.action_mail_read || actionId == R.id.action_mail_unread) {
            // Read clears the unread mark and unread sets it; the whole group goes to one mark
            // dialog.
            markInDialog(actionId == R.id.action_mail_read ? MarkOperation.UNREAD_UNSET : MarkOperation.UNREAD_SET, ids);
            return true;
        }
        if (actionId == R.id.action_mail_move) {
            // Move is kept out of the per-id loop so the mails share one picker instead of opening
            // one each.
            move(ids);
            return true;
        }
        boolean handled = false;
        for (String id : ids) {
            // perform runs before handled is tested, so the || never skips an id. The result is
            // true if any id was handled.
            handled = perform(actionId, id) || handled;
        }
        return handled;
    }

    private boolean perform(int actionId, String id) {
        if (actionId == R.id.action_mail_read) mark(MarkOperation.UNREAD_UNSET, id);
        else if (actionId == R.id.action_mail_unread) mark(MarkOperation.UNREAD_SET, id);
        else if (actionId == R.id.action_mail_flag) flag(id);
        else if (actionId == R.id.action_mail_archive) archive(id);
        else if (actionId == R.id.action_mail_move) move(id);
        else if (actionId == R.id.action_mail_delete) delete(new ArrayList<>(), id);
        else return false;
        return true;
    }

    @Override
    public void performFolderDelete(String id) {
        sync(SyncActionType.CHANGE_MAIL_REMOVE, id);
    }

    @Override
    public boolean isEditModeActive() {
        return fragment.isEditMode();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mail_edit_mode, menu);
        editMenu = menu;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        for (int id : ACTION_IDS) {
            MenuItem item = menu.findItem(id);
            // Only items the menu actually holds are touched, and all of them show only while edit
            // mode is on.
            if (item != null) {
                item.setVisible(isEditModeActive());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        List<String> ids = new ArrayList<>();
        for (ListItem<?> selected : fragment.getMessagesAdapter().getSelectedItems()) {
            // Each selected item's id is turned into a string with String.valueOf, whatever type
            // the id has.
            ids.add(String.valueOf(selected.getId()));
        }
        // With nothing selected, perform is never called and the item is reported as unhandled.
        boolean handled = !ids.isEmpty() && perform(item.getItemId(), ids.toArray(new String[0]));
        if (handled) {
            // The action is performed: the edit mode ends.
            fragment.getMessagesAdapter().clearSelection();
        }
        return handled;
    }

    @Override
    public void clearMenu() {
        if (editMenu != null) {
            for (int id : ACTION_IDS) {
                editMenu.removeItem(id);
            }
        }
    }
}
