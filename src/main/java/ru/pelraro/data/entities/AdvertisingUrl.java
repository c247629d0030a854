/*
 * Maps one pending tracking url and the banner action it belongs to onto a row of its own table,
 * keyed by a generated id.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A tracking url that still has to be sent for one banner action. */
@DatabaseTable(tableName = AdvertisingUrl.TABLE_NAME)
public class AdvertisingUrl implements Serializable {

    public static final String TABLE_NAME = "advertising_url";
    public static final String COL_ACTION = "action_type";

    /**
     * Null until ORMLite inserts the row and fills in the generated value.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private Long id;

    @DatabaseField(columnName = "url")
    private String url;

    /**
     * ORMLite stores an enum by its constant name by default, so renaming an ActionType constant
     * makes stored rows unreadable; the value stays null unless setActionType is called.
     */
    @DatabaseField(columnName = COL_ACTION)
    private AdsStatistic.ActionType actionType;

    public AdvertisingUrl() {
    }

    public AdvertisingUrl(String url) {
        this.url = url;
    }

    public Long getId() { return id; }
    public String getUrl() { return url; }
    public AdsStatistic.ActionType getActionType() { return actionType; }
    public void setActionType(AdsStatistic.ActionType actionType) { this.actionType = actionType; }
}
