/*
 * One constant per way out of selection mode; none carries any data beyond its name.
 */
package ru.pelraro.ui.fragments.mailbox;

/**
 * Why the mail list left edit (selection) mode; its name is what the edit-mode analytics logs.
 */
public enum DisablingEditModeReason {
    SYSTEM_BACK_BUTTON,
    SOFT_BACK_BUTTON,
    TOOLBAR_UNSELECT_ALL,
    ACTION_PERFORMED,
    LAST_ITEM_CLICK,
    META_THREAD_CANCEL_EDIT
}
