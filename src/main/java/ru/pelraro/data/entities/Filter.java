/*
 * Stores one mail filter rule per row: the senders it matches, the target folder, whether matched
 * mail is marked read and whether the rule is on. Rows are unique by server rule id and account,
 * and getContentUri gives the per-account address of the table.
 */
package ru.pelraro.data.entities;

import android.net.Uri;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A mail filter rule of an account: mails from the given senders go to a folder. */
@DatabaseTable(tableName = Filter.TABLE_NAME)
public class Filter implements Serializable {

    public static final String TABLE_NAME = "filters";
    public static final Uri CONTENT_URI = Uri.parse("content://com.my.mailbox.content/" + TABLE_NAME);
    public static final String COL_ID = "id";
    public static final String COL_ACCOUNT = "account";

    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer generatedId;

    @DatabaseField(columnName = COL_ID, uniqueCombo = true)
    private String id;

    @DatabaseField(columnName = COL_ACCOUNT, uniqueCombo = true, index = true)
    private String account;

    /**
     * Stored as one Java-serialized value, which needs a concrete Serializable type, hence
     * ArrayList rather than List; a new filter starts with an empty list.
     */
    @DatabaseField(columnName = "senders", dataType = DataType.SERIALIZABLE)
    private ArrayList<String> senders = new ArrayList<>();

    @DatabaseField(columnName = "folder_id")
    private long folderId;

    @DatabaseField(columnName = "mark_read")
    private boolean markRead;

    /**
     * New rules are enabled until setEnabled(false) is called.
     */
    @DatabaseField(columnName = "enabled")
    private boolean enabled = true;

    public Filter() {
    }

    public static Uri getContentUri(String login) {
        // appendEncodedPath adds the login without escaping, so it must already be valid in a URI;
        // the result is CONTENT_URI followed by "account" and the login.
        return CONTENT_URI.buildUpon().appendPath("account").appendEncodedPath(login).build();
    }

    public Integer getGeneratedId() { return generatedId; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    /**
     * Returns the live list, so changes made through it change this filter.
     */
    public List<String> getSenders() { return senders; }
    /**
     * Copies into a new ArrayList so the field stays serializable whatever List is passed; a null
     * argument throws.
     */
    public void setSenders(List<String> senders) { this.senders = new ArrayList<>(senders); }
    public long getFolderId() { return folderId; }
    public void setFolderId(long folderId) { this.folderId = folderId; }
    public boolean isMarkRead() { return markRead; }
    public void setMarkRead(boolean markRead) { this.markRead = markRead; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
