/*
 * Stand-in for Google Fit's Field (com.google.android.gms:play-services-fitness, which no
 * registry here serves): a field of a data point: steps (an int) or distance (a float, metres).
 */
package com.google.android.gms.fitness.data;

public final class Field {
    public static final Field FIELD_STEPS = new Field("steps");
    public static final Field FIELD_DISTANCE = new Field("distance");

    private final String name;

    private Field(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
