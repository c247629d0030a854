/*
 * Common read-only contract of groups and single filters, so one settings list can hold both
 * kinds.
 */
package ru.pelraro.logic.pushfilters;

/**
 * A switch in the push notification settings: a single filter or a group of filters, on or off.
 */
public interface PushFilter {

    long getId();

    String getTitle();

    boolean getState();

    /**
     * Whether this is a group; switching a group switches all of its filters.
     */
    boolean isGroup();
}
