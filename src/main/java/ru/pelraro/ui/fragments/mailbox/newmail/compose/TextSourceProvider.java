/*
 * Supplies the current text together with its timestamp as TimestampedText.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.compose;

public interface TextSourceProvider {
    TimestampedText getTextSource();
}
