/*
 * Builds an action whose dialog is the base class's move dialog aimed at one fixed folder id. Its
 * private constructor can only be reached through the nested Builder's build().
 */
package ru.pelraro.logic.content.impl;

import androidx.fragment.app.DialogFragment;

/**
 * Archives the mails of an edit: they go into the archive folder, with a snackbar to undo it.
 */
public class ArchiveAction extends BaseMailAction {

    /** The archive folder's id. */
    private static final long ARCHIVE_FOLDER_ID = 500010L;

    private ArchiveAction(Builder builder) {
        super(builder);
    }

    @Override
    protected DialogFragment createDialog() {
        return createMoveDialog(ARCHIVE_FOLDER_ID);
    }

    public static class Builder extends BaseMailAction.Builder {
        @Override
        public BaseMailAction build() {
            return new ArchiveAction(this);
        }
    }
}
