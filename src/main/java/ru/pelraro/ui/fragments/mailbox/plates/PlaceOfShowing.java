/*
 * Plates appear in exactly these two places, one constant each.
 */
package ru.pelraro.ui.fragments.mailbox.plates;

/**
 * Where a plate is shown: over the mail list, or in the opened mail.
 */
public enum PlaceOfShowing {
    MAIL_LIST,
    MAIL_VIEW
}
