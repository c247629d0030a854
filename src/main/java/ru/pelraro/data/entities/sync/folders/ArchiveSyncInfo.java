/*
 * Holds, in final fields set once by the constructor, the login, the id of a mail, whether that id
 * stands for a whole thread, and the ids of the source and destination folders.
 */
package ru.pelraro.data.entities.sync.folders;

import java.io.Serializable;

/** A pending move of one message or thread into the archive, kept until it reaches the server. */
public class ArchiveSyncInfo implements Serializable {

    private final String login;
    private final String mailId;
    /**
     * True when mailId names a whole thread rather than a single message.
     */
    private final boolean thread;
    private final long folderFrom;
    private final long folderDestinationId;

    public ArchiveSyncInfo(String login, String mailId, boolean thread, long folderFrom, long folderDestinationId) {
        this.login = login;
        this.mailId = mailId;
        this.thread = thread;
        this.folderFrom = folderFrom;
        this.folderDestinationId = folderDestinationId;
    }

    public String getLogin() { return login; }
    public String getMailId() { return mailId; }
    public boolean isThread() { return thread; }
    public long getFolderFrom() { return folderFrom; }
    public long getFolderDestinationId() { return folderDestinationId; }
}
