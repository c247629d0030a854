/*
 * Holds a mail folder of an account with its counters, its place in the folder tree and its flags,
 * and offers static checks on raw folder ids. isSystemId counts the inbox, spam and a fixed id
 * range as system folders, which drives isSystem and getStatisticName, while isThreadEnabled
 * decides threading per folder id. Identity follows the stored key: equals and hashCode use the
 * server id and the account, matching the unique combination, while compareTo orders folders by
 * index and then by id.
 */
package ru.pelraro.data.entities;

import android.content.Context;
import android.net.Uri;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import ru.pelraro.logic.content.MailFolder;
import ru.pelraro.logic.content.VirtualFoldersContainer;

/**
 * A mail folder of one account. The server's folder id is not unique across accounts, so rows are
 * keyed by a generated row id and looked up by (id, account).
 */
@DatabaseTable(tableName = MailBoxFolder.TABLE_NAME)
public class MailBoxFolder implements Serializable, Comparable<MailBoxFolder>, MailFolder {

    public static final String TABLE_NAME = "folders";
    public static final Uri CONTENT_URI = Uri.parse("content://com.my.mailbox.content/" + TABLE_NAME);
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.my.mailbox.content." + TABLE_NAME;
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.my.mailbox.content." + TABLE_NAME;

    public static final String COL_ROW_ID = "_id";
    public static final String COL_ID = "id";
    public static final String COL_ACCOUNT = "account";
    public static final String COL_NAME = "name";
    public static final String COL_INDEX = "index";
    public static final String COL_IS_ARCHIVE = "is_archive";
    public static final String COL_SYNCED = "synced";

    /**
     * Fixed ids of the standard folders; all of them except inbox and spam fall inside the system
     * range below.
     */
    public static final long ID_INBOX = 0L;
    public static final long ID_SPAM = 950L;
    public static final long ID_SENT = 500000L;
    public static final long ID_DRAFTS = 500001L;
    public static final long ID_TRASH = 500002L;
    public static final long ID_OUTBOX = 500003L;
    public static final long ID_TEMPLATES = 500006L;

    /**
     * The system range is half open: 500000 is inside it, 600000 is not.
     */
    private static final long SYSTEM_ID_FROM = 500000L;
    private static final long SYSTEM_ID_TO = 600000L;

    @DatabaseField(columnName = COL_ROW_ID, generatedId = true)
    private Long rowId;

    /**
     * Null only before setId or the name-and-id constructor has run; isSystem and getName(Context)
     * check for null before using it.
     */
    @DatabaseField(columnName = COL_ID, uniqueCombo = true, index = true)
    private Long id;

    @DatabaseField(columnName = COL_ACCOUNT, uniqueCombo = true, index = true)
    private String accountName;

    @DatabaseField(columnName = COL_NAME)
    private String name;

    @DatabaseField(columnName = "messages_count")
    private int messagesCount;

    @DatabaseField(columnName = "unread_count")
    private int unreadCount;

    @DatabaseField(columnName = COL_INDEX)
    private int index;

    /**
     * -1 marks a folder at the top level; hasParent treats any value of 0 or more as a parent id.
     */
    @DatabaseField(columnName = "parent_id")
    private long parentId = -1L;

    @DatabaseField(columnName = "collector_id")
    private long collectorId;

    @DatabaseField(columnName = "owner")
    private String owner;

    @DatabaseField(columnName = "access_restricted")
    private boolean accessRestricted;

    @DatabaseField(columnName = COL_IS_ARCHIVE)
    private boolean archive;

    /**
     * New folders count as synced until setSynced(false) is called.
     */
    @DatabaseField(columnName = COL_SYNCED)
    private boolean synced = true;

    public MailBoxFolder() {
    }

    public MailBoxFolder(String name, long id) {
        this.name = name;
        this.id = id;
    }

    /** A detached copy: the row id is not copied, so the copy is a new row if stored. */
    public MailBoxFolder(MailBoxFolder other) {
        // Every field except the row id is copied one to one, so a field added to the class must
        // also be added here or copies will lose it.
        id = other.id;
        accountName = other.accountName;
        name = other.name;
        messagesCount = other.messagesCount;
        unreadCount = other.unreadCount;
        index = other.index;
        parentId = other.parentId;
        collectorId = other.collectorId;
        owner = other.owner;
        accessRestricted = other.accessRestricted;
        archive = other.archive;
        synced = other.synced;
    }

    public static boolean isSystemId(long folderId) {
        // For example, 950 and 500006 are system ids, while 600000 and 42 are not.
        return folderId == ID_INBOX || folderId == ID_SPAM
                || (folderId >= SYSTEM_ID_FROM && folderId < SYSTEM_ID_TO);
    }

    /** Drafts, outbox and templates show single messages, never threads. */
    public static boolean isThreadEnabled(long folderId) {
        // For example, 500001 gives false and 0 gives true; any id other than the three named
        // ones, user folders included, allows threads.
        return folderId != ID_DRAFTS && folderId != ID_OUTBOX && folderId != ID_TEMPLATES;
    }

    /** The folder as analytics names it: the id of a system folder, "user" for any other. */
    public static String getStatisticName(long folderId) {
        // For example, 500002 gives "500002" and 42 gives "user".
        return isSystemId(folderId) ? String.valueOf(folderId) : "user";
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getName() {
        return name;
    }

    /** The name to show: a virtual folder's from the app's resources, any other's as it is stored. */
    public String getName(Context context) {
        // The null check keeps a folder without an id from being unboxed; such a folder falls back
        // to the stored name.
        if (id != null && VirtualFoldersContainer.isVirtualFolderId(id)) {
            return VirtualFoldersContainer.getName(context, id);
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMessagesCount() {
        return messagesCount;
    }

    public void setMessagesCount(int messagesCount) {
        this.messagesCount = messagesCount;
    }

    /**
     * Reads unreadCount, whose setter is named setUnreadCount.
     */
    public int getUnreadMessagesCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public boolean hasParent() {
        // The default of -1 gives false, while 0, the inbox id, counts as a parent.
        return parentId >= 0;
    }

    public long getCollectorId() {
        return collectorId;
    }

    public void setCollectorId(long collectorId) {
        this.collectorId = collectorId;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isAccessRestricted() {
        return accessRestricted;
    }

    public void setAccessRestricted(boolean accessRestricted) {
        this.accessRestricted = accessRestricted;
    }

    public boolean isArchive() {
        return archive;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public boolean isSystem() {
        // A folder without an id is never a system folder.
        return id != null && isSystemId(id);
    }

    /** Folders sort by their index, then by id. */
    @Override
    public int compareTo(MailBoxFolder other) {
        int result = Integer.compare(index, other.index);
        if (result == 0) {
            // A null id counts as 0; for example, two folders with index 2 and ids 500000 and 0
            // give a positive result, so the one with id 0 comes first.
            result = Long.compare(id == null ? 0L : id, other.id == null ? 0L : other.id);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MailBoxFolder)) {
            return false;
        }
        MailBoxFolder other = (MailBoxFolder) o;
        // Compares only the server id and the account, the unique pair, so counters, name and row
        // id do not affect equality.
        return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(accountName, other.accountName);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal folders share a hash; changing the id
        // or account of a folder held in a HashSet loses it there.
        return java.util.Objects.hash(id, accountName);
    }

    @Override
    public String toString() {
        return "MailBoxFolder{id=" + id + ", account=" + accountName + ", name=" + name + "}";
    }
}
