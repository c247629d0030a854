/*
 * Holds only the ActionType enum; the private constructor prevents instances.
 */
package ru.pelraro.data.entities;

/** The statistics an advertisement reports. */
public final class AdsStatistic {

    /** What happened to a banner; each action has its own tracking urls. */
    public enum ActionType {
        SHOW,
        CLICK,
        CLOSE
    }

    private AdsStatistic() {
    }
}
