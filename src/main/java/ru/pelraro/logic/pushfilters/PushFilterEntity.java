/*
 * ORMLite table of single filters. It adds an indexed group id to the id, title and state columns
 * of PushFilterItem, and isGroup is always false.
 */
package ru.pelraro.logic.pushfilters;

import android.net.Uri;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One push filter (the notifications of one kind of mail), inside a group.
 */
@DatabaseTable(tableName = PushFilterEntity.TABLE_NAME)
public class PushFilterEntity extends PushFilterItem {

    public static final String TABLE_NAME = "push_filters";
    public static final String COL_GROUP_ID = "group_id";
    /** Changes of a filter are notified under CONTENT_URI/push_filter_item/{id}. */
    public static final Uri CONTENT_URI = Uri.parse("content://com.my.mailbox.content");

    /**
     * index = true makes ORMLite create an index on this column when it creates the table.
     */
    @DatabaseField(columnName = COL_GROUP_ID, index = true)
    private long groupId;

    /**
     * ORMLite needs this no-argument constructor to build rows by reflection before filling their
     * fields.
     */
    public PushFilterEntity() {
    }

    public PushFilterEntity(long id, long groupId, String title, boolean state) {
        super(id, title, state);
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    @Override
    public boolean isGroup() {
        return false;
    }
}
