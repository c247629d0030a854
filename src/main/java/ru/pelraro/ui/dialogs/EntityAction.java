package ru.pelraro.ui.dialogs;

import ru.pelraro.ui.RequestCode;

/**
 * The action on mail entities that a dialog's request code stands for.
 */
public enum EntityAction {
    MOVE,
    SPAM,
    NO_SPAM,
    ARCHIVE,
    REMOVE;

    /** The action of a dialog's request code, or null when the code is not an action on mail. */
    public static EntityAction from(RequestCode code) {
        if (code == null) {
            return null;
        }
        switch (code) {
            case MOVE_DIALOG:
            case MOVE_WITH_META_THREADS:
                return MOVE;
            case SPAM_DIALOG:
                return SPAM;
            case NO_SPAM_DIALOG:
                return NO_SPAM;
            case ARCHIVE_MAIL:
                return ARCHIVE;
            case REMOVE_DIALOG:
            case REMOVE_FROM_TRASH_DIALOG:
            case DELETE_DIALOG:
                return REMOVE;
            default:
                return null;
        }
    }
}
