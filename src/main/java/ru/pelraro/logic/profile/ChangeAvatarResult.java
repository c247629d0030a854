/*
 * Plain constants without fields or methods; callers map each value to what they show.
 */
package ru.pelraro.logic.profile;

/**
 * How an avatar upload ended, as the settings screen reports it to the user.
 */
public enum ChangeAvatarResult {
    SUCCESS,
    NO_IMAGES_SEND,
    AVATAR_FILE_SIZE_LIMIT_EXCEEDED,
    AVATAR_IMAGE_SIZE_LIMIT_EXCEEDED,
    PHOTO_TOO_SMALL,
    UNKNOWN_FORMAT,
    CONNECTION_ERROR,
    UNKNOWN_ERROR
}
