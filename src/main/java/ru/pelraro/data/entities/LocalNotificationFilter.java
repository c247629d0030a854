/*
 * Marks one folder of one account as muted on this device, one row per pair because account and
 * folder id form a unique combination.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A folder of an account whose new mails raise no notification (muted on this device). */
@DatabaseTable(tableName = LocalNotificationFilter.TABLE_NAME)
public class LocalNotificationFilter implements Serializable {

    public static final String TABLE_NAME = "local_notification_filter";
    public static final String COL_ACCOUNT = "account";
    public static final String COL_FOLDER = "folder_id";

    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    /**
     * Indexed so that all muted folders of one account can be found with one lookup.
     */
    @DatabaseField(columnName = COL_ACCOUNT, uniqueCombo = true, index = true)
    private String account;

    /** The folder's id as text, the way the notification settings pass it. */
    @DatabaseField(columnName = COL_FOLDER, uniqueCombo = true)
    private String folderId;

    /**
     * ORMLite builds loaded rows through this constructor.
     */
    public LocalNotificationFilter() {
    }

    /**
     * Creating a second row for a pair that is already stored fails on the unique constraint.
     */
    public LocalNotificationFilter(String account, String folderId) {
        this.account = account;
        this.folderId = folderId;
    }

    public Integer getId() { return id; }
    public String getAccount() { return account; }
    public String getFolderId() { return folderId; }
}
