/*
 * An immutable value stored as the JSON payload of a CHANGE_MAIL_META_THREAD action. No local
 * change reads it, and since that kind has no send factory, SendSyncActionsCommand skips the
 * stored action and it stays stored.
 */
package ru.pelraro.logic.content.sync;

/**
 * Parameters of a meta-thread change queued as a sync action: the mail with the given uid in the
 * given folder, and whether the change comes from snoozing.
 */
public class MetaThreadParams {
    private final long folderId;
    private final String uid;
    private final boolean snoozeChange;

    public MetaThreadParams(long folderId, String uid, boolean snoozeChange) {
        this.folderId = folderId;
        this.uid = uid;
        this.snoozeChange = snoozeChange;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getUid() {
        return uid;
    }

    public boolean isSnoozeChange() {
        return snoozeChange;
    }
}
