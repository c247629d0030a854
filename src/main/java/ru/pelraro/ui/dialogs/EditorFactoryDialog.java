/*
 * Stores an editor factory serialized in the arguments through createEditorArgs and reads it back
 * with getEditorFactory. startAccess only calls registerAccessEvent, so a subclass registers once,
 * on first creation, and never on restore.
 */
package ru.pelraro.ui.dialogs;

import android.os.Bundle;

import ru.pelraro.logic.content.EditorFactory;

/**
 * A progress dialog that carries out the edit of its arguments' editor factory: when it is
 * created it registers its access event, which runs the edit under the screen's access checks
 * and dismisses the dialog once the edit is done.
 */
public abstract class EditorFactoryDialog extends BaseProgressDialog {

    private static final String ARG_EDITOR_FACTORY = "editor_factory";

    public static Bundle createEditorArgs(EditorFactory editorFactory) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_EDITOR_FACTORY, editorFactory);
        return args;
    }

    public EditorFactory getEditorFactory() {
        // Uses getArguments, so it throws a NullPointerException when the dialog has no arguments,
        // and it returns null when the factory key is absent.
        return (EditorFactory) getArguments().getSerializable(ARG_EDITOR_FACTORY);
    }

    /** Hands the dialog's access event, which carries out the edit, to its access state holder. */
    protected abstract void registerAccessEvent();

    @Override
    protected void startAccess() {
        registerAccessEvent();
    }
}
