/*
 * Each public action (execute, mark, move, remove) runs one command per stored id through the data
 * manager, all sharing a fresh countDown, so the listener hears once per action. The listener and
 * holder come from the chained with-methods and are read when an action runs and completes, so
 * they belong set before an action starts.
 */
package ru.pelraro.logic.content;

import ru.pelraro.data.cmd.server.UnsubscribeCommand;
import ru.pelraro.data.entities.sync.mails.ChangeMailMarkSyncInfo;
import ru.pelraro.data.entities.sync.folders.ArchiveSyncInfo;
import ru.pelraro.data.entities.sync.mails.ChangeMailMoveSyncInfo;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.DefaultDataManagerImpl;
import ru.pelraro.logic.content.sync.SyncActionType;
import ru.pelraro.mailbox.cmd.OnCommandCompleted;

/**
 * Carries out an edit of mails: each change is applied to the stored mails and stored to be sent
 * to the server (a pending sync action); the listener is told once every mail has been changed.
 * Run as a command (execute), it unsubscribes from the mails' senders on the server; a refused
 * session then asks the access callback's screen to sign in again.
 */
public class MailsEditor implements EditorCommand {

    private final CommonDataManager dataManager;
    private final String[] ids;
    private MailContentService.Handler2<MailContentService.CompletedListener> listener;
    /**
     * Used only by execute, to route refused-session results to a screen.
     */
    private ContentHolder holder;

    public MailsEditor(CommonDataManager dataManager, String[] ids) {
        this.dataManager = dataManager;
        this.ids = ids;
    }

    public MailsEditor withListener(MailContentService.Handler2<MailContentService.CompletedListener> listener) {
        this.listener = listener;
        return this;
    }

    public MailsEditor withAccessCallBack(ContentHolder holder) {
        this.holder = holder;
        return this;
    }

    /** Unsubscribes the account from the senders of the mails, on the server. */
    @Override
    public void execute() {
        OnCommandCompleted completed = countDown();
        MailboxContentOps ops = dataManager.getContentOps();
        for (String id : ids) {
            // Each id gets its own UnsubscribeCommand with the same ops. Its completion goes
            // through DefaultDataManagerImpl.OnAuthCommandCompletedWithListener, which is given
            // the holder, the account profile and the shared countdown.
            dataManager.executeWithCallback(new UnsubscribeCommand(dataManager.getApplication(), new UnsubscribeCommand.Params(ops, id)),
                    new DefaultDataManagerImpl.OnAuthCommandCompletedWithListener(holder, ops.getProfile(), dataManager, completed));
        }
    }

    /** Sets or clears the read or flag mark of the mails. */
    public void mark(MarkOperation operation) {
        change(SyncActionType.CHANGE_MAIL_MARK, id -> new ChangeMailMarkSyncInfo(id, operation));
    }

    /**
     * Moves the mails from one folder into another; into the archive (500010) as the list archives,
     * the server making the account's archive when it has none.
     */
    public void move(long from, long to) {
        // Only the archive id takes this branch. It needs the account login, which is read from
        // the current profile.
        if (to == ARCHIVE_FOLDER_ID) {
            String login = dataManager.getContentOps().getProfile().getLogin();
            change(SyncActionType.CHANGE_MAIL_ARCHIVE, id -> new ArchiveSyncInfo(login, id, false, from, to));
            return;
        }
        change(SyncActionType.CHANGE_MAIL_MOVE, id -> new ChangeMailMoveSyncInfo(id, from, to));
    }

    /** Removes the mails for good. */
    public void remove() {
        // A removal needs no extra info, so the sync info is the id itself.
        change(SyncActionType.CHANGE_MAIL_REMOVE, id -> id);
    }

    /** The folder that archived mails go to while the account has no archive of its own. */
    private static final long ARCHIVE_FOLDER_ID = 500010L;

    /**
     * Turns one mail id into the sync info object that the action type's factory expects.
     */
    private interface Change {
        Object of(String id);
    }

    /**
     * Builds one add-actions command per id from the type's factory and runs it with the shared
     * countdown. getContentOps is read again for every id.
     */
    private void change(SyncActionType type, Change change) {
        OnCommandCompleted completed = countDown();
        for (String id : ids) {
            dataManager.executeWithCallback(type.getAddActionsFactory().create(
                    dataManager.getApplication(), dataManager.getContentOps(), change.of(id)),
                    completed);
        }
    }

    /** What tells the listener once a command per mail has completed (at once without mails). */
    private OnCommandCompleted countDown() {
        // A one-element array, because the lambda can only capture effectively final locals but
        // must decrement the count. E.g. with 3 ids, completions bring it to 2, 1 and 0, and only
        // the third notifies.
        final int[] left = {ids.length};
        // With no ids no command runs and the callback is never called, so the listener is told
        // right here.
        if (ids.length == 0) {
            notifyCompleted();
        }
        return command -> {
            // Counts every completion alike, whatever the command's result.
            if (--left[0] == 0) {
                notifyCompleted();
            }
        };
    }

    private void notifyCompleted() {
        if (listener != null) {
            listener.handle(MailContentService.CompletedListener::onCompleted);
        }
    }
}
