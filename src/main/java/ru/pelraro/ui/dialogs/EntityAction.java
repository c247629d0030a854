/*
 * Maps request codes onto a small set of mail actions, where several codes can share one action:
 * for example, REMOVE_DIALOG, REMOVE_FROM_TRASH_DIALOG and DELETE_DIALOG all give REMOVE. Codes
 * outside the switch, and null, give null.
 */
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

    /** What an action of a request code is done on. */
    public enum Entity {
        MAIL,
        THREAD
    }

    /**
     * What the request code's action is done on: the app's action dialogs all act on the chosen
     * mails; null when the code is not an action on mail.
     */
    public static Entity getEntity(RequestCode code) {
        // THREAD is never returned here; every code that from maps gives MAIL.
        return from(code) == null ? null : Entity.MAIL;
    }

    /** The action of a dialog's request code, or null when the code is not an action on mail. */
    public static EntityAction from(RequestCode code) {
        // This check is needed because switching on a null enum throws a NullPointerException.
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
