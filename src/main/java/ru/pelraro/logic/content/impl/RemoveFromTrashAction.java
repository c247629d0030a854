/*
 * Builds the permanent-removal action, whose dialog is a RemoveDialog rather than a move dialog;
 * instances come only from its Builder.
 */
package ru.pelraro.logic.content.impl;

import androidx.fragment.app.DialogFragment;

import ru.pelraro.ui.dialogs.RemoveDialog;

/**
 * Removes the mails of an edit from the trash for good: the remove dialog asks to confirm, and
 * the answer goes to the fragment under the request code.
 */
public class RemoveFromTrashAction extends BaseMailAction {

    private RemoveFromTrashAction(Builder builder) {
        super(builder);
    }

    @Override
    protected DialogFragment createDialog() {
        // The editor factory is inherited from BaseMailAction and passed to the dialog in place of
        // a destination folder.
        return RemoveDialog.newInstance(getEditorFactory());
    }

    public static class Builder extends BaseMailAction.Builder {
        @Override
        public BaseMailAction build() {
            return new RemoveFromTrashAction(this);
        }
    }
}
