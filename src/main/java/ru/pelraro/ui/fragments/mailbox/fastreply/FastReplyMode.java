/*
 * Three fixed fast reply choices, ordered from no fast reply to the full set.
 */
package ru.pelraro.ui.fragments.mailbox.fastreply;

/**
 * Which fast reply a screen offers under a message: none, only the reply editor, or the editor with the smart replies.
 */
public enum FastReplyMode {
    NONE,
    EDIT_ONLY,
    BOTH
}
