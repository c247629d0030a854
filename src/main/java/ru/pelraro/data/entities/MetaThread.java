/*
 * Stores one inbox row that stands for a whole folder, keyed by account and folder, and offers it
 * to lists as a ListItem whose id is the folder id. The last senders are kept as one serialized
 * ArrayList in a single column. The list and each LastSender are therefore written and read back
 * whole by Java serialization.
 */
package ru.pelraro.data.entities;

import android.net.Uri;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.logic.content.ListItem;

/**
 * A list row that groups the mails of a whole folder (newsletters, social, ...) into the inbox: the
 * folder's name, its last senders and the count of new mails.
 */
@DatabaseTable(tableName = MetaThread.TABLE_NAME)
public class MetaThread implements Serializable, ListItem<Long> {

    public static final String TABLE_NAME = "meta_threads";
    public static final Uri CONTENT_URI = Uri.parse("content://com.my.mailbox.content/" + TABLE_NAME);
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.my.mailbox.content." + TABLE_NAME;
    public static final String COL_ACCOUNT = "account";
    public static final String COL_FOLDER = "folder_id";

    /** One sender shown in the row, with the subject of the sender's last mail. */
    public static class LastSender implements Serializable {
        /**
         * All fields are final and set once, so an entry cannot change after it is built; it has
         * to stay Serializable because the whole list is stored as one blob.
         */
        private final String name;
        private final String subject;
        private final boolean unread;

        public LastSender(String name, String subject, boolean unread) {
            this.name = name;
            this.subject = subject;
            this.unread = unread;
        }

        public String getName() { return name; }
        public String getSubject() { return subject; }
        public boolean isUnread() { return unread; }
    }

    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer generatedId;

    /**
     * account and folderId together are unique, so each account has at most one meta thread per
     * folder.
     */
    @DatabaseField(columnName = COL_ACCOUNT, uniqueCombo = true, index = true)
    private String account;

    @DatabaseField(columnName = COL_FOLDER, uniqueCombo = true)
    private long folderId;

    @DatabaseField(columnName = "folder_name")
    private String folderName;

    @DatabaseField(columnName = "last_message_id")
    private String lastMessageId;

    /** Seconds since the epoch. */
    @DatabaseField(columnName = "date")
    private long date;

    @DatabaseField(columnName = "new_emails_count")
    private int newEmailsCount;

    @DatabaseField(columnName = "unread")
    private boolean unread;

    /**
     * Its type is ArrayList, which is Serializable as DataType.SERIALIZABLE needs; it starts
     * empty, so getLastSenders is non-null on a new object.
     */
    @DatabaseField(columnName = "last_senders", dataType = DataType.SERIALIZABLE)
    private ArrayList<LastSender> lastSenders = new ArrayList<>();

    public MetaThread() {
    }

    /** A meta thread stands for its folder: its id is the folder id. */
    @Override
    public Long getId() { return folderId; }

    @Override
    public <R> R acceptVisitor(Visitor<R> visitor) { return visitor.visitMetaThread(this); }

    @Override
    public Integer getGeneratedId() { return generatedId; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public long getFolderId() { return folderId; }
    public void setFolderId(long folderId) { this.folderId = folderId; }
    public String getFolderName() { return folderName; }
    public void setFolderName(String folderName) { this.folderName = folderName; }
    public String getLastMessageId() { return lastMessageId; }
    public void setLastMessageId(String lastMessageId) { this.lastMessageId = lastMessageId; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public int getNewEmailsCount() { return newEmailsCount; }
    public void setNewEmailsCount(int newEmailsCount) { this.newEmailsCount = newEmailsCount; }
    public boolean isUnread() { return unread; }
    public void setUnread(boolean unread) { this.unread = unread; }
    /**
     * Returns the stored list itself, so changes made by the caller change this object.
     */
    public List<LastSender> getLastSenders() { return lastSenders; }
    /**
     * Copies into a new ArrayList, so the field stays serializable whatever kind of List is passed
     * and later changes to the argument do not reach it; a null argument throws.
     */
    public void setLastSenders(List<LastSender> lastSenders) { this.lastSenders = new ArrayList<>(lastSenders); }
}
