/*
 * One constant per way into selection mode, named for its gesture or source.
 */
package ru.pelraro.ui.fragments.mailbox;

/**
 * Why the mail list entered edit (selection) mode; its name is what the edit-mode analytics logs.
 */
public enum EnablingEditModeReason {
    AVATAR_TAP,
    LONG_ITEM_CLICK,
    META_THREAD_EDIT
}
