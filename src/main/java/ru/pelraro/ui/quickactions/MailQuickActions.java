/*
 * Builds the fixed list of quick action buttons for one mail row. Each entry pairs a button look
 * from the factory with a listener from the mailbox context, which acts on the mail by its id. The
 * subclass reuses canArchive and createReadAction for the user's own choice of actions.
 */
package ru.pelraro.ui.quickactions;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.FolderUtils;
import ru.pelraro.logic.content.MailItem;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.fragments.mailbox.MailboxContext;
import ru.pelraro.ui.fragments.view.quickactions.QuickActionsModel;

/**
 * The standard quick actions of a mail row: archive (unless the mail is in the archive, trash or
 * spam already), mark read or unread, and remove. The listeners come from the mailbox context.
 */
public class MailQuickActions {

    protected final CommonDataManager dataManager;
    protected final QuickActionsFactory factory;
    protected final MailboxContext mailboxContext;

    public MailQuickActions(CommonDataManager dataManager, QuickActionsFactory factory, MailboxContext mailboxContext) {
        this.dataManager = dataManager;
        this.factory = factory;
        this.mailboxContext = mailboxContext;
    }

    public List<QuickActionsModel.Action> create(MailItem<?> item) {
        List<QuickActionsModel.Action> actions = new ArrayList<>();
        // Without a mailbox context there is nothing to act on, so the row gets no actions.
        if (mailboxContext == null) {
            return actions;
        }
        String id = item.getId().toString();
        long folderId = item.getFolderId();
        // The order is archive, read toggle, remove; a mail in spam, for example, gets only the
        // read toggle and remove.
        if (canArchive(folderId)) {
            actions.add(new QuickActionsModel.Action(factory.getArchiveAction(), mailboxContext.createArchiveListener(id)));
        }
        actions.add(createReadAction(item, id, true));
        actions.add(new QuickActionsModel.Action(factory.getRemoveAction(), mailboxContext.createDeleteListener(id, folderId)));
        return actions;
    }

    protected boolean canArchive(long folderId) {
        // All three checks must pass: the folder is not the archive as the data manager sees it,
        // and it is neither trash nor spam.
        return dataManager.isNotArchive(folderId) && !FolderUtils.isTrash(folderId) && !FolderUtils.isSpam(folderId);
    }

    /** Mark read for an unread mail, mark unread for a read one. */
    protected QuickActionsModel.Action createReadAction(MailItem<?> item, String id, boolean enabled) {
        // The button and the mark operation come from the same test, so they always match:
        // UNREAD_UNSET goes with mark read, UNREAD_SET with mark unread.
        if (item.isUnread()) {
            return new QuickActionsModel.Action(factory.getMarkReadAction(), enabled,
                    mailboxContext.createToggleMarkListener(MarkOperation.UNREAD_UNSET, id));
        }
        return new QuickActionsModel.Action(factory.getMarkUnreadAction(), enabled,
                mailboxContext.createToggleMarkListener(MarkOperation.UNREAD_SET, id));
    }
}
