/*
 * Single-value enum that tags the kind of a notification.
 */
package ru.pelraro.logic.sendmessage;

/**
 * The kind of a progress notification shown while the app works in the background.
 */
public enum NotificationType {
    LOGOUT
}
