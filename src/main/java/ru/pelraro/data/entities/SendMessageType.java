/*
 * Kinds of sending; NEW_MAIL is the only value.
 */
package ru.pelraro.data.entities;

/** What kind of mail is sent: a new one written on the write screen. */
public enum SendMessageType {
    NEW_MAIL
}
