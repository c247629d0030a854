/*
 * Holds a mail id with the ids of the folder it leaves and the folder it goes to, all final and
 * set by the constructor.
 */
package ru.pelraro.data.entities.sync.mails;

import java.io.Serializable;

/** A pending move of one mail from a folder into another, kept until it reaches the server. */
public class ChangeMailMoveSyncInfo implements Serializable {

    private final String mailId;
    private final long folderFrom;
    private final long folderDestinationId;

    public ChangeMailMoveSyncInfo(String mailId, long folderFrom, long folderDestinationId) {
        this.mailId = mailId;
        this.folderFrom = folderFrom;
        this.folderDestinationId = folderDestinationId;
    }

    public String getMailId() { return mailId; }
    public long getFolderFrom() { return folderFrom; }
    public long getFolderDestinationId() { return folderDestinationId; }
}
