/*
 * Builds the remove action, whose dialog is the shared move dialog aimed at the trash folder;
 * instances come only from its Builder.
 */
package ru.pelraro.logic.content.impl;

import androidx.fragment.app.DialogFragment;

import ru.pelraro.data.entities.MailBoxFolder;

/**
 * Removes the mails of an edit: they go into the trash, with a snackbar to undo it.
 */
public class RemoveAction extends BaseMailAction {

    private RemoveAction(Builder builder) {
        super(builder);
    }

    @Override
    protected DialogFragment createDialog() {
        // The base action's move dialog does the work; only the destination, ID_TRASH, is
        // particular to this action.
        return createMoveDialog(MailBoxFolder.ID_TRASH);
    }

    public static class Builder extends BaseMailAction.Builder {
        @Override
        public BaseMailAction build() {
            return new RemoveAction(this);
        }
    }
}
