/*
 * Carries a query's context, entity class and column filter as fixed values. The filter map is
 * copied when the params are made, so the caller's map can change afterwards without changing the
 * query.
 */
package ru.pelraro.logic.content;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a query the data manager runs (runQuery): the stored entity class to read and
 * the column values the rows must have (none: all rows).
 */
public class QueryParams {

    private final Context context;
    private final Class<?> entityClass;
    private final Map<String, Object> values;

    public QueryParams(Context context, Class<?> entityClass, Map<String, Object> values) {
        this.context = context;
        this.entityClass = entityClass;
        // A null map becomes the shared empty map; any other map is copied, keeping the caller's
        // entry order.
        this.values = values == null ? Collections.<String, Object>emptyMap() : new LinkedHashMap<>(values);
    }

    public Context getContext() {
        return context;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
