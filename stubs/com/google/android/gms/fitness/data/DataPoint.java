/*
 * Stand-in for Google Fit's DataPoint (com.google.android.gms:play-services-fitness, which no
 * registry here serves): one reading: its values by field and the source that it came from.
 */
package com.google.android.gms.fitness.data;

import java.util.Map;

public final class DataPoint {
    private final DataSource originalDataSource;
    private final Map<Field, Value> values;

    public DataPoint(DataSource originalDataSource, Map<Field, Value> values) {
        this.originalDataSource = originalDataSource;
        this.values = values;
    }

    /** The value of the field; a field that the point does not hold reads as 0. */
    public Value getValue(Field field) {
        Value value = values.get(field);
        return value != null ? value : new Value(0f);
    }

    public DataSource getOriginalDataSource() {
        return originalDataSource;
    }
}
