/*
 * Maps each request constant to a positive int and back. id() comes from declaration order, so the
 * first constant is 1 and the last, VALIDATE_PIN, is 45, and 0 is never a code. from() scans
 * values() in order and throws IllegalArgumentException for anything outside 1..45.
 */
package ru.pelraro.ui;

/**
 * The request codes of the app's activity, permission and dialog-target requests. id() is the int
 * passed to startActivityForResult / requestPermissions / setTargetFragment; from() maps it back.
 * The ids are small (the constant's position plus one), so they fit the 16 bits that fragment
 * requests allow.
 */
public enum RequestCode {
    /**
     * Ids follow this order, so inserting or reordering constants shifts the id of every constant
     * after the change.
     */
    ADD_ACCOUNT_FROM_CHOOSER,
    ADD_ADDRESS,
    ADD_CONTACT,
    ARCHIVE_MAIL,
    ATTACHMENTS_ACTIVITY,
    CANCEL_LOADING,
    CANCEL_TRANSACTION,
    CHANGE_CATEGORY,
    CHOOSE_ACCOUNT,
    COLLECT_DEBUG_INFO,
    CONTACT_INFO,
    CONTEXT_MENU,
    CREATE_FOLDER,
    CROP_AVATAR,
    DELETE_DIALOG,
    DELETE_FOLDER,
    FILE_FROM_ANOTHER_APP,
    FILE_FROM_GALLERY_BROWSER,
    FILTER_ADDED_SUCCESS,
    GET_BASE_PERMISSIONS,
    GET_CLOUD_PATH_FOR_ATTACHES,
    GET_CLOUD_PATH_FOR_ONE_ATTACH,
    GET_EXTERNAL_STORAGE_PERMISSION,
    GOOGLE_PAY,
    INPUT_FIRST_NAME,
    INPUT_LAST_NAME,
    MOVE_DIALOG,
    MOVE_TO_FOLDER,
    MOVE_WITH_META_THREADS,
    NO_SPAM_DIALOG,
    PLUS_ONE,
    READ_MAIL,
    REMOVE_DIALOG,
    REMOVE_FROM_TRASH_DIALOG,
    RENAME_FOLDER,
    SAVE_ATTACHMENT,
    SAVE_ATTACHMENTS_TO_CLOUD,
    SAVE_TO_CLOUD,
    SELECT_AVATAR_SOURCE,
    SIGN_IN_DIALOG,
    SPAM_DIALOG,
    TAKE_PHOTO,
    TERMINATE_SESSIONS,
    UNSUBSCRIBE_MAIL,
    VALIDATE_PIN;

    public int id() {
        return ordinal() + 1;
    }

    /** The constant whose id() is the given code; throws for a code that is not one of them. */
    public static RequestCode from(int id) {
        for (RequestCode code : values()) {
            if (code.id() == id) {
                return code;
            }
        }
        throw new IllegalArgumentException("Unknown request code " + id);
    }
}
