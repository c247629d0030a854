/*
 * Maps a row of undo_operation: a generated id, the account that made the operation and a creation
 * time. The row stores only who made the operation and when, not the operation itself.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An operation of an account that can still be undone, stored while its undo time runs. Operations
 * left over from an earlier run can no longer be undone: the data manager clears them at start
 * (ClearUndoOperations).
 */
@DatabaseTable(tableName = UndoOperation.TABLE_NAME)
public class UndoOperation implements Serializable {

    public static final String TABLE_NAME = "undo_operation";
    public static final String COL_ACCOUNT = "account";

    @DatabaseField(columnName = "_id", generatedId = true)
    private Long id;

    /**
     * Indexed for lookups by account.
     */
    @DatabaseField(columnName = COL_ACCOUNT, index = true)
    private String account;

    @DatabaseField(columnName = "created")
    private long created;

    public UndoOperation() {
    }

    /**
     * Leaves id null until ORMLite assigns the generated key on insert.
     */
    public UndoOperation(String account, long created) {
        this.account = account;
        this.created = created;
    }

    public Long getId() { return id; }
    public String getAccount() { return account; }
    public long getCreated() { return created; }
}
