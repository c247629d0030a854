/*
 * Pairs each avatar upload failure with the string resource id that getResId returns for the
 * user-facing text.
 */
package ru.pelraro.logic.content;

import com.my.mail.R;

/**
 * A rejected avatar upload, with the text shown to the user; the name goes to analytics.
 */
public enum ChangeAvatarError {
    NO_IMAGES_SEND(R.string.change_avatar_error_no_image),
    AVATAR_FILE_SIZE_LIMIT_EXCEEDED(R.string.change_avatar_error_file_size),
    AVATAR_IMAGE_SIZE_LIMIT_EXCEEDED(R.string.change_avatar_error_image_size),
    PHOTO_TOO_SMALL(R.string.change_avatar_error_too_small),
    UNKNOWN_FORMAT(R.string.change_avatar_error_format),
    UNKNOWN_ERROR(R.string.change_avatar_error_unknown);

    /**
     * This is an Android string resource id, and the caller resolves it, so the text follows the
     * device language.
     */
    private final int resId;

    ChangeAvatarError(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
