/*
 * Stand-in for Google Fit's Value (com.google.android.gms:play-services-fitness, which no
 * registry here serves): the number that a data point holds in one field.
 */
package com.google.android.gms.fitness.data;

public final class Value {
    private final float value;

    public Value(float value) {
        this.value = value;
    }

    /**
     * Truncates any value to an int; Google Fit's asInt throws unless the value is an int.
     */
    public int asInt() {
        return (int) value;
    }

    public float asFloat() {
        return value;
    }
}
