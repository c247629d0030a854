/*
 * ORMLite table of filter groups with only the inherited columns. Its isGroup returns true, which
 * is how PushFilterEditor sends a switch of it to the group call.
 */
package ru.pelraro.logic.pushfilters;

import android.net.Uri;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A group of push filters (e.g. all social networks). Its state switches all of its filters.
 */
@DatabaseTable(tableName = PushGroupFilterEntity.TABLE_NAME)
public class PushGroupFilterEntity extends PushFilterItem {

    public static final String TABLE_NAME = "push_filter_groups";
    /** Changes of a group are notified under CONTENT_URI/push_filter_group/{id}. */
    public static final Uri CONTENT_URI = Uri.parse("content://com.my.mailbox.content");

    /**
     * No-argument constructor that ORMLite uses when reading rows.
     */
    public PushGroupFilterEntity() {
    }

    public PushGroupFilterEntity(long id, String title, boolean state) {
        super(id, title, state);
    }

    @Override
    public boolean isGroup() {
        return true;
    }
}
