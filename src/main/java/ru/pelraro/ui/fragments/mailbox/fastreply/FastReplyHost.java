package ru.pelraro.ui.fragments.mailbox.fastreply;

/**
 * The screen that shows fast replies for a message.
 */
public interface FastReplyHost {
}
