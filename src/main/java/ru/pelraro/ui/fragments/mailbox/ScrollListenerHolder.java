package ru.pelraro.ui.fragments.mailbox;

/**
 * A part of the message view (MailViewFragment creates one). Its callers use no member of it yet.
 */
public class ScrollListenerHolder {
}
