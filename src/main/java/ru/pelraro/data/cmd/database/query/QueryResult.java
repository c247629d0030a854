/*
 * Holds a database query's outcome, filled once through the protected constructor by subclasses.
 * The list, count, object and error are independent of one another: the count is whatever the
 * creator passed, not the size of the list.
 */
package ru.pelraro.data.cmd.database.query;

import java.util.Collections;
import java.util.List;

/**
 * What a database query gave: the rows (entities of type T, whose id type is ID), the count of rows
 * read or changed, an optional other value, or a failure.
 */
public class QueryResult<T, ID> {

    private final List<T> list;
    private final int count;
    private final Object object;
    private final Exception error;

    protected QueryResult(List<T> list, int count, Object object, Exception error) {
        // A null list is replaced by an empty one, so getItem and the list getters never return
        // null.
        this.list = list == null ? Collections.<T>emptyList() : list;
        this.count = count;
        this.object = object;
        this.error = error;
    }

    public int getCount() {
        return count;
    }

    /** The first row, or null when there is none. */
    public T getItem() {
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> getList() {
        return list;
    }

    /**
     * getList, getItemList and getItems all return the same list.
     */
    public List<T> getItemList() {
        return list;
    }

    public List<T> getItems() {
        return list;
    }

    public Object getObject() {
        return object;
    }

    /**
     * Returns the same value as getObject.
     */
    public Object getData() {
        return object;
    }

    public boolean isFailed() {
        return error != null;
    }

    public Exception getError() {
        return error;
    }

    @Override
    public String toString() {
        // Only the count and the error are printed, never the rows or the object.
        return getClass().getSimpleName() + "{count=" + count + (error == null ? "" : ", error=" + error) + "}";
    }
}
