/*
 * Stand-in for Google Fit's Bucket (com.google.android.gms:play-services-fitness, which no
 * registry here serves): the data sets of one time period, from its start (ms).
 */
package com.google.android.gms.fitness.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Bucket {
    private final long startTimeMillis;
    private final List<DataSet> dataSets;

    /**
     * Only a start is kept; Google Fit's bucket also gives its end time.
     */
    public Bucket(long startTimeMillis, List<DataSet> dataSets) {
        this.startTimeMillis = startTimeMillis;
        this.dataSets = dataSets;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startTimeMillis, TimeUnit.MILLISECONDS);
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
