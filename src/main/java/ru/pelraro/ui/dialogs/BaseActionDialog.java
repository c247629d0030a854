/*
 * Shows a confirmation whose title id comes from the arguments built by ArgumentsBuilder and whose
 * message comes from the subclass. OK calls moveWithMetaThreads, and Cancel only closes the
 * dialog. The editor factory travels serialized in the arguments, and getEditorFactory reads it
 * back from them.
 */
package ru.pelraro.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import ru.pelraro.logic.content.EditorFactory;

/**
 * Asks whether to carry out an action on the mails of an edit in a folder (its title and
 * message); confirming runs the action.
 */
public abstract class BaseActionDialog extends AbstractAccessDialog {

    public static ArgumentsBuilder argumentsBuilder() {
        return new ArgumentsBuilder();
    }

    protected abstract String getMessage();

    /** Carries the action out, confirmed. */
    protected abstract void moveWithMetaThreads();

    /** Whether the action's option is on. */
    public abstract boolean isOptionEnabled();

    protected EditorFactory getEditorFactory() {
        // Returns null if setEditorFactory was not called on the builder that made the arguments.
        return (EditorFactory) requireArguments().getSerializable("editor_factory");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getInt("title"))
                .setMessage(getMessage())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> moveWithMetaThreads())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Each setter writes into the same bundle, and build returns that bundle itself, so reusing
     * one builder for two dialogs makes them share their arguments.
     */
    public static class ArgumentsBuilder {
        private final Bundle bundle = new Bundle();

        public ArgumentsBuilder setTitle(int titleRes) {
            bundle.putInt("title", titleRes);
            return this;
        }

        public ArgumentsBuilder setFolderId(long folderId) {
            bundle.putLong("folder_id", folderId);
            return this;
        }

        public ArgumentsBuilder setEditorFactory(EditorFactory editorFactory) {
            bundle.putSerializable("editor_factory", editorFactory);
            return this;
        }

        public Bundle build() {
            return bundle;
        }
    }
}
