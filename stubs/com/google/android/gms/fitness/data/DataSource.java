/*
 * Stand-in for Google Fit's DataSource (com.google.android.gms:play-services-fitness, which no
 * registry here serves): where data came from, by its stream name ("user_input": entered by hand).
 */
package com.google.android.gms.fitness.data;

public final class DataSource {
    private final String streamName;

    public DataSource(String streamName) {
        this.streamName = streamName;
    }

    public String getStreamName() {
        return streamName;
    }
}
