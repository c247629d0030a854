/*
 * Four constants, a set and an unset for each of the two marks. getNameForLogger lower-cases with
 * Locale.ROOT, so UNREAD_UNSET logs "unread_unset" whatever the device language.
 */
package ru.pelraro.logic.cmd;

/**
 * A change of a message's or folder's marks: setting or clearing the unread flag or the flag
 * ("important") mark. It travels in dialog arguments, so it is serializable like every enum.
 */
public enum MarkOperation {
    UNREAD_SET,
    UNREAD_UNSET,
    FLAG_SET,
    FLAG_UNSET;

    /** The operation's name in analytics events, e.g. "flag_set". */
    public String getNameForLogger() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
