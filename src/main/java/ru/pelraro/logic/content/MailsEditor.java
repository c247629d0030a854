package ru.pelraro.logic.content;

import ru.pelraro.data.entities.sync.mails.ChangeMailMarkSyncInfo;
import ru.pelraro.data.entities.sync.mails.ChangeMailMoveSyncInfo;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.sync.SyncActionType;
import ru.pelraro.mailbox.cmd.OnCommandCompleted;

/**
 * Carries out an edit of mails: each change is applied to the stored mails and stored to be sent
 * to the server (a pending sync action); the listener is told once every mail has been changed.
 */
public class MailsEditor {

    private final CommonDataManager dataManager;
    private final String[] ids;
    private MailContentService.Handler2<MailContentService.CompletedListener> listener;

    public MailsEditor(CommonDataManager dataManager, String[] ids) {
        this.dataManager = dataManager;
        this.ids = ids;
    }

    public MailsEditor withListener(MailContentService.Handler2<MailContentService.CompletedListener> listener) {
        this.listener = listener;
        return this;
    }

    /** Sets or clears the read or flag mark of the mails. */
    public void mark(MarkOperation operation) {
        change(SyncActionType.CHANGE_MAIL_MARK, id -> new ChangeMailMarkSyncInfo(id, operation));
    }

    /** Moves the mails from one folder into another. */
    public void move(long from, long to) {
        change(SyncActionType.CHANGE_MAIL_MOVE, id -> new ChangeMailMoveSyncInfo(id, from, to));
    }

    private interface Change {
        Object of(String id);
    }

    private void change(SyncActionType type, Change change) {
        final int[] left = {ids.length};
        OnCommandCompleted completed = command -> {
            if (--left[0] == 0) {
                notifyCompleted();
            }
        };
        if (ids.length == 0) {
            notifyCompleted();
        }
        for (String id : ids) {
            dataManager.executeWithCallback(type.getAddActionsFactory().create(
                    dataManager.getApplication(), dataManager.getContentOps(), change.of(id)),
                    completed);
        }
    }

    private void notifyCompleted() {
        if (listener != null) {
            listener.handle(MailContentService.CompletedListener::onCompleted);
        }
    }
}
