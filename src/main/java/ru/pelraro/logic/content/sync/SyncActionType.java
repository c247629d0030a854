/*
 * Each constant pairs an add factory, which turns the caller's params into an AddSyncActionCommand
 * of local database changes plus payloads, with an optional send factory that rebuilds a server
 * command from the stored JSON. The constant's name is stored with every pending action and looked
 * up by valueOf when sending. Payload classes must round-trip through Gson, since
 * AddSyncActionCommand serializes them and fromJson here reads them back as the same classes.
 * Kinds with a null send factory are applied locally and stored, but never sent.
 */
package ru.pelraro.logic.content.sync;

import android.content.Context;

import com.google.gson.Gson;
import com.my.mail.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.data.cmd.database.folders.UpdateFolderSyncStatusDbCmd;
import ru.pelraro.data.cmd.database.folders.mark.MarkFoldersParams;
import ru.pelraro.data.cmd.database.folders.move.MoveFoldersParams;
import ru.pelraro.data.cmd.database.sync.ApplyMailChangeDbCmd;
import ru.pelraro.data.cmd.database.sync.DeleteMailDbCmd;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.sync.folders.ArchiveSyncInfo;
import ru.pelraro.data.entities.sync.folders.ChangeFolderMarkSyncInfo;
import ru.pelraro.data.entities.sync.folders.ChangeFolderMoveSyncInfo;
import ru.pelraro.data.entities.sync.mails.ChangeMailMarkSyncInfo;
import ru.pelraro.data.entities.sync.mails.ChangeMailMoveSyncInfo;
import ru.pelraro.data.cmd.server.MarkMessageCommand;
import ru.pelraro.data.cmd.server.RemoveMessageCommand;
import ru.pelraro.data.cmd.server.TornadoMoveMessage;
import ru.pelraro.logic.cmd.folder.ArchiveMoveCommand;
import ru.pelraro.logic.cmd.folder.ChangeFolderMarkCommand;
import ru.pelraro.logic.cmd.folder.ChangeFolderMoveCommand;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.cmd.RemoveFolderMailItems;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;

/**
 * The kinds of mail changes that can be made offline and are sent to the server later (pending
 * sync actions). Each kind's add-actions factory makes the command that applies the change to the
 * stored mails and stores what the later server request needs; its send-actions factory makes that
 * server request from the stored change (SendSyncActionsCommand).
 */
public enum SyncActionType {

    /** Moves all mails of folders (MoveFoldersParams); destination -1 empties the folders. */
    CHANGE_MAIL_FOLDER_MOVE(new AddActionsFactory() {
        @Override
        public CommandGroup create(Context context, MailboxContentOps ops, Object params) {
            MoveFoldersParams move = (MoveFoldersParams) params;
            String login = ops.getProfile().getLogin();
            long destination = move.getDestinationFolderId();
            // One time for every payload of this move.
            long now = System.currentTimeMillis();
            // changes and payloads are filled side by side for each folder and handed to
            // AddSyncActionCommand, which runs every change before any insert.
            List<Command<?, ?>> changes = new ArrayList<>();
            List<Object> payloads = new ArrayList<>();
            for (MailBoxFolder folder : move.getFolders()) {
                long folderId = folder.getId();
                // Emptying deletes this folder's stored mail rows through RemoveFolderMailItems'
                // database command, instead of rewriting their folder column.
                if (destination == -1L) {
                    changes.add(new RemoveFolderMailItems.DeleteFolderMailsDbCommand(context, login, folderId));
                } else {
                    // Every stored mail whose folder column equals folderId gets destination as
                    // its new folder.
                    changes.add(new ApplyMailChangeDbCmd(context,
                            new ApplyMailChangeDbCmd.Params(login, MailMessage.COL_FOLDER, folderId)
                                    .set(MailMessage.COL_FOLDER, destination)));
                }
                // Both the source and the destination id go into the sync-status update, with
                // false.
                List<Long> folderIds = new ArrayList<>();
                folderIds.add(folderId);
                folderIds.add(destination);
                changes.add(new UpdateFolderSyncStatusDbCmd(context,
                        new UpdateFolderSyncStatusDbCmd.Params(login, folderIds, false)));
                // One payload per folder: a move of three folders stores three pending actions,
                // each sent by its own ChangeFolderMoveCommand.
                payloads.add(new ChangeFolderMoveSyncInfo(folderId, destination, now));
            }
            return new AddSyncActionCommand(context, SyncActionType.CHANGE_MAIL_FOLDER_MOVE, ops, changes, payloads);
        }
    }, (context, ops, payload) -> new ChangeFolderMoveCommand(context, ops, fromJson(payload, ChangeFolderMoveSyncInfo.class))),

    /** Changes a mark of all mails of folders (MarkFoldersParams). */
    CHANGE_MAIL_FOLDER_MARK(new AddActionsFactory() {
        @Override
        public CommandGroup create(Context context, MailboxContentOps ops, Object params) {
            MarkFoldersParams mark = (MarkFoldersParams) params;
            String login = ops.getProfile().getLogin();
            MarkOperation operation = mark.getMarkOperation();
            long now = System.currentTimeMillis();
            List<Command<?, ?>> changes = new ArrayList<>();
            List<Object> payloads = new ArrayList<>();
            for (MailBoxFolder folder : mark.getFolders()) {
                long folderId = folder.getId();
                // Matches every stored mail of the folder by its folder column, as the move does.
                ApplyMailChangeDbCmd.Params change = new ApplyMailChangeDbCmd.Params(login, MailMessage.COL_FOLDER, folderId);
                setMark(change, operation);
                changes.add(new ApplyMailChangeDbCmd(context, change));
                // The payload keeps the operation, so ChangeFolderMarkCommand repeats the same
                // mark on the server.
                payloads.add(new ChangeFolderMarkSyncInfo(folderId, now, operation));
            }
            return new AddSyncActionCommand(context, SyncActionType.CHANGE_MAIL_FOLDER_MARK, ops, changes, payloads);
        }
    }, (context, ops, payload) -> new ChangeFolderMarkCommand(context, ops, fromJson(payload, ChangeFolderMarkSyncInfo.class))),

    /** Snoozes a mail until a time, or takes it out of the snoozed state (SnoozeParams). */
    CHANGE_MAIL_SNOOZE(new AddActionsFactory() {
        @Override
        public CommandGroup create(Context context, MailboxContentOps ops, Object params) {
            SnoozeParams snooze = (SnoozeParams) params;
            String login = ops.getProfile().getLogin();
            // Matches the one mail whose id column equals the uid; with unsnooze, NOT_SNOOZED is
            // written and any snoozeTime passed along is ignored.
            ApplyMailChangeDbCmd change = new ApplyMailChangeDbCmd(context,
                    new ApplyMailChangeDbCmd.Params(login, MailMessage.COL_ID, snooze.getUid())
                            .set(COL_SNOOZE_DATE, snooze.isUnsnooze() ? NOT_SNOOZED : snooze.getSnoozeTime()));
            // The SnoozeParams object itself becomes the payload; this kind's send factory is
            // null, so the stored action is never sent by SendSyncActionsCommand.
            return new AddSyncActionCommand(context, SyncActionType.CHANGE_MAIL_SNOOZE, ops,
                    Collections.singletonList(change), Collections.singletonList(snooze));
        }
    }, null),

    /** Puts a mail into a transaction category or takes it out (TransactionCategoryParams). */
    CHANGE_MAIL_TRANSACTION_CATEGORY(new AddActionsFactory() {
        @Override
        public CommandGroup create(Context context, MailboxContentOps ops, Object params) {
            TransactionCategoryParams category = (TransactionCategoryParams) params;
            String login = ops.getProfile().getLogin();
            // An active change writes the category's name into the column; an inactive one writes
            // null, clearing it.
            ApplyMailChangeDbCmd change = new ApplyMailChangeDbCmd(context,
                    new ApplyMailChangeDbCmd.Params(login, MailMessage.COL_ID, category.getId())
                            .set(COL_TRANSACTION_CATEGORY, category.isActive() ? category.getCategory().getName() : null));
            // As with snooze, there is no send factory, so the stored action stays queued.
            return new AddSyncActionCommand(context, SyncActionType.CHANGE_MAIL_TRANSACTION_CATEGORY, ops,
                    Collections.singletonList(change), Collections.singletonList(category));
        }
    }, null),

    /** Takes a mail out of the promotional category, or out of its transaction category (DropCategoryParams). */
    DROP_MAIL_CATEGORY(new AddActionsFactory() {
        @Override
        public CommandGroup create(Context context, MailboxContentOps ops, Object params) {
            DropCategoryParams drop = (DropCategoryParams) params;
            String login = ops.getProfile().getLogin();
            ApplyMailChangeDbCmd.Params change = new ApplyMailChangeDbCmd.Params(login, MailMessage.COL_ID, drop.getUid());
            // Only one column is touched per action: the newsletter flag is set false for a
            // promotional drop, and otherwise the transaction category is cleared.
            if (drop.isPromotional()) {
                change.set(COL_NEWSLETTER, false);
            } else {
                change.set(COL_TRANSACTION_CATEGORY, null);
            }
            return new AddSyncActionCommand(context, SyncActionType.DROP_MAIL_CATEGORY, ops,
                    Collections.singletonList(new ApplyMailChangeDbCmd(context, change)), Collections.singletonList(drop));
        }
    }, null),

    /**
     * A mail's meta thread changes (MetaThreadParams). The server regroups the mail; nothing is
     * changed locally, the action is only stored.
     */
    CHANGE_MAIL_META_THREAD(new AddActionsFactory() {
        @Override
        public CommandGroup create(Context context, MailboxContentOps ops, Object params) {
            // With no local change, the group holds only the insert and the send; params are
            // stored as given, without a cast, whatever their class.
            return new AddSyncActionCommand(context, SyncActionType.CHANGE_MAIL_META_THREAD, ops,
                    Collections.<Command<?, ?>>emptyList(), Collections.singletonList(params));
        }
    }, null),

    /** Changes a mark of one mail (ChangeMailMarkSyncInfo). */
    CHANGE_MAIL_MARK(new AddActionsFactory() {
        @Override
        public CommandGroup create(Context context, MailboxContentOps ops, Object params) {
            ChangeMailMarkSyncInfo mark = (ChangeMailMarkSyncInfo) params;
            // Filtering on the id column limits the change to the one mail with mailId.
            ApplyMailChangeDbCmd.Params change = new ApplyMailChangeDbCmd.Params(ops.getProfile().getLogin(),
                    MailMessage.COL_ID, mark.getMailId());
            setMark(change, mark.getOperation());
            return new AddSyncActionCommand(context, SyncActionType.CHANGE_MAIL_MARK, ops,
                    Collections.singletonList(new ApplyMailChangeDbCmd(context, change)), Collections.singletonList(mark));
        }
    }, (context, ops, payload) -> {
        // The send side reads mailId and operation back from the JSON and issues a single
        // MarkMessageCommand.
        ChangeMailMarkSyncInfo mark = fromJson(payload, ChangeMailMarkSyncInfo.class);
        return new MarkMessageCommand(context, new MarkMessageCommand.Params(ops, mark.getMailId(), mark.getOperation()));
    }),

    /**
     * Moves one mail into the account's archive (ArchiveSyncInfo): into the archive folder, or
     * into 500010 while the account has none yet; the server makes the archive when the move is sent.
     */
    CHANGE_MAIL_ARCHIVE(new AddActionsFactory() {
        @Override
        public CommandGroup create(Context context, MailboxContentOps ops, Object params) {
            ArchiveSyncInfo archive = (ArchiveSyncInfo) params;
            // The folder written locally is whatever getFolderDestinationId holds; nothing here
            // creates a folder.
            ApplyMailChangeDbCmd change = new ApplyMailChangeDbCmd(context,
                    new ApplyMailChangeDbCmd.Params(ops.getProfile().getLogin(), MailMessage.COL_ID, archive.getMailId())
                            .set(MailMessage.COL_FOLDER, archive.getFolderDestinationId()));
            return new AddSyncActionCommand(context, SyncActionType.CHANGE_MAIL_ARCHIVE, ops,
                    Collections.singletonList(change), Collections.singletonList(archive));
        }
    }, (context, ops, payload) -> new ArchiveMoveCommand(context, ops, fromJson(payload, ArchiveSyncInfo.class),
            context.getString(R.string.mail_action_archive))),

    /** Moves one mail into another folder: the trash, the spam, the archive or a folder of the user's (ChangeMailMoveSyncInfo). */
    CHANGE_MAIL_MOVE(new AddActionsFactory() {
        @Override
        public CommandGroup create(Context context, MailboxContentOps ops, Object params) {
            ChangeMailMoveSyncInfo move = (ChangeMailMoveSyncInfo) params;
            // Like the archive move, but the send side uses TornadoMoveMessage instead of
            // ArchiveMoveCommand.
            ApplyMailChangeDbCmd change = new ApplyMailChangeDbCmd(context,
                    new ApplyMailChangeDbCmd.Params(ops.getProfile().getLogin(), MailMessage.COL_ID, move.getMailId())
                            .set(MailMessage.COL_FOLDER, move.getFolderDestinationId()));
            return new AddSyncActionCommand(context, SyncActionType.CHANGE_MAIL_MOVE, ops,
                    Collections.singletonList(change), Collections.singletonList(move));
        }
    }, (context, ops, payload) -> {
        // TornadoMoveMessage gets the destination folder and the mail id read back from the
        // payload.
        ChangeMailMoveSyncInfo move = fromJson(payload, ChangeMailMoveSyncInfo.class);
        return new TornadoMoveMessage(context, new TornadoMoveMessage.Params(ops, move.getFolderDestinationId(), move.getMailId()));
    }),

    /** Removes one mail (its id) for good: the stored copy is deleted, the server removes the mail. */
    CHANGE_MAIL_REMOVE(new AddActionsFactory() {
        @Override
        public CommandGroup create(Context context, MailboxContentOps ops, Object params) {
            // params is the mail id string itself; it is both the DeleteMailDbCmd key and the
            // payload, which Gson stores as a JSON string and fromJson with String.class reads
            // back.
            return new AddSyncActionCommand(context, SyncActionType.CHANGE_MAIL_REMOVE, ops,
                    Collections.singletonList(new DeleteMailDbCmd(context, ops.getProfile().getLogin(), (String) params)),
                    Collections.singletonList(params));
        }
    }, (context, ops, payload) -> new RemoveMessageCommand(context, new RemoveMessageCommand.Params(ops, fromJson(payload, String.class))));

    /** Makes the command that applies a change of this kind locally and stores it for sending. */
    public interface AddActionsFactory {
        /**
         * params must be of the class that the constant casts to, or the cast throws
         * ClassCastException.
         */
        CommandGroup create(Context context, MailboxContentOps ops, Object params);
    }

    /** Makes the command that sends a stored change of this kind (its payload's JSON) to the server. */
    public interface SendActionFactory {
        /**
         * payload is the JSON that AddSyncActionCommand wrote with Gson for this kind.
         */
        Command<?, ?> create(Context context, MailboxContentOps ops, String payload);
    }

    /** Sets the mails' column that the mark operation changes. */
    private static void setMark(ApplyMailChangeDbCmd.Params change, MarkOperation operation) {
        // UNREAD_SET and UNREAD_UNSET touch only the unread column; FLAG_SET sets the flagged
        // column, and every other operation falls to default and clears it.
        switch (operation) {
            case UNREAD_SET:
                change.set(MailMessage.COL_UNREAD, true);
                break;
            case UNREAD_UNSET:
                change.set(MailMessage.COL_UNREAD, false);
                break;
            case FLAG_SET:
                change.set(MailMessage.COL_FLAGGED, true);
                break;
            default:
                change.set(MailMessage.COL_FLAGGED, false);
                break;
        }
    }

    /**
     * A separate instance from AddSyncActionCommand's; both use default settings, so what one
     * writes the other reads.
     */
    private static final Gson GSON = new Gson();

    /** A stored change's payload, read back from its JSON. */
    private static <T> T fromJson(String payload, Class<T> type) {
        // A payload that does not parse as type makes Gson throw JsonSyntaxException.
        return GSON.fromJson(payload, type);
    }

    /**
     * Column names for the snooze and category changes; MailMessage's own constants cover the
     * folder, id, unread and flagged columns.
     */
    private static final String COL_SNOOZE_DATE = "snooze_date";
    private static final String COL_TRANSACTION_CATEGORY = "transaction_category";
    private static final String COL_NEWSLETTER = "newsletter";
    /** The snooze date of a mail that is not snoozed. */
    private static final long NOT_SNOOZED = -1L;

    private final AddActionsFactory addActionsFactory;
    private final SendActionFactory sendActionFactory;

    /**
     * sendActionFactory may be null; getSendActionFactory hands that on to the sender, which then
     * skips the action.
     */
    SyncActionType(AddActionsFactory addActionsFactory, SendActionFactory sendActionFactory) {
        this.addActionsFactory = addActionsFactory;
        this.sendActionFactory = sendActionFactory;
    }

    public AddActionsFactory getAddActionsFactory() {
        return addActionsFactory;
    }

    /** Null for a kind whose stored changes no server request sends; they stay stored. */
    public SendActionFactory getSendActionFactory() {
        return sendActionFactory;
    }
}
