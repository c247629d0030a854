/*
 * Shared base of the two entity classes: ORMLite maps these annotated fields into each subclass's
 * own table. _id is the primary key, set by the caller rather than generated.
 */
package ru.pelraro.logic.pushfilters;

import com.j256.ormlite.field.DatabaseField;

/**
 * A row of the push filter settings as it is stored: id, title and state. Groups and single
 * filters are kept in their own tables (PushGroupFilterEntity, PushFilterEntity).
 */
public abstract class PushFilterItem implements PushFilter {

    public static final String COL_ID = "_id";
    public static final String COL_STATE = "state";

    @DatabaseField(columnName = COL_ID, id = true)
    private long id;

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = COL_STATE)
    private boolean state;

    /**
     * Backs the no-argument constructors that ORMLite needs in the subclasses.
     */
    protected PushFilterItem() {
    }

    protected PushFilterItem(long id, String title, boolean state) {
        this.id = id;
        this.title = title;
        this.state = state;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean getState() {
        return state;
    }

    /**
     * Changes only this object; storing the new state is left to the data manager, as
     * PushFilterEditor does.
     */
    public void setState(boolean state) {
        this.state = state;
    }
}
