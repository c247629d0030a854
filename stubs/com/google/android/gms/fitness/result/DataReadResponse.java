/*
 * Stand-in for Google Fit's DataReadResponse (com.google.android.gms:play-services-fitness, which no
 * registry here serves): the answer to a read of the history, period by period.
 */
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;

import java.util.List;

public final class DataReadResponse {
    private final List<Bucket> buckets;

    public DataReadResponse(List<Bucket> buckets) {
        this.buckets = buckets;
    }

    public List<Bucket> getBuckets() {
        return buckets;
    }
}
