/*
 * Two fixed choices; DEFAULT is the plain upload with the mail.
 */
package ru.pelraro.logic.content;

/**
 * How an attachment of a new mail reaches the server: uploaded with the mail, or as a link to a
 * file already stored in the cloud.
 */
public enum UploadType {
    DEFAULT,
    CLOUD
}
