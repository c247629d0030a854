/*
 * Has the same shape as the other move actions: createDialog aims the base move dialog at
 * MailBoxFolder.ID_INBOX. Only its Builder's build() reaches the private constructor.
 */
package ru.pelraro.logic.content.impl;

import androidx.fragment.app.DialogFragment;

import ru.pelraro.data.entities.MailBoxFolder;

/**
 * Takes the mails of an edit out of spam: they go back into the inbox, with a snackbar to undo it.
 */
public class NoSpamAction extends BaseMailAction {

    private NoSpamAction(Builder builder) {
        super(builder);
    }

    @Override
    protected DialogFragment createDialog() {
        return createMoveDialog(MailBoxFolder.ID_INBOX);
    }

    public static class Builder extends BaseMailAction.Builder {
        @Override
        public BaseMailAction build() {
            return new NoSpamAction(this);
        }
    }
}
