/*
 * Pairs a text value with a long timestamp.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.compose;

public interface TimestampedText {
    String getText();

    long getTimestamp();
}
