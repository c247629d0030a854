/*
 * Maps a row of pending_sync_action: a generated id, an indexed account, an action type string, a
 * payload string and a creation time. All values are set through the constructor and have no
 * setters, so apart from the id that ORMLite fills in on insert, a row never changes once it is
 * built.
 */
package ru.pelraro.data.entities.sync;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A change of an account's mail made locally that still has to be sent to the server: its type
 * (a SyncActionType name) and what the change needs, as JSON of the type's payload class.
 */
@DatabaseTable(tableName = PendingSyncAction.TABLE_NAME)
public class PendingSyncAction implements Serializable {

    public static final String TABLE_NAME = "pending_sync_action";
    public static final String COL_ACCOUNT = "account";
    public static final String COL_TYPE = "action_type";

    @DatabaseField(columnName = "_id", generatedId = true)
    private Long id;

    @DatabaseField(columnName = COL_ACCOUNT, index = true)
    private String account;

    @DatabaseField(columnName = COL_TYPE)
    private String actionType;

    @DatabaseField(columnName = "payload")
    private String payload;

    /**
     * Creation time as the caller passes it in; this class does not read a clock itself.
     */
    @DatabaseField(columnName = "created")
    private long created;

    public PendingSyncAction() {
    }

    public PendingSyncAction(String account, String actionType, String payload, long created) {
        this.account = account;
        this.actionType = actionType;
        this.payload = payload;
        this.created = created;
    }

    public Long getId() { return id; }
    public String getAccount() { return account; }
    public String getActionType() { return actionType; }
    public String getPayload() { return payload; }
    public long getCreated() { return created; }
}
