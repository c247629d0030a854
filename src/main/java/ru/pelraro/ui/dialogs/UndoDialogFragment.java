/*
 * Base for editor dialogs that keep undo helpers in their arguments. createArgs adds an editor
 * factory, an undo string provider and an undo-prepared listener, and the getters read them back
 * under the same keys. Both UndoListener callbacks do nothing unless a subclass overrides them.
 */
package ru.pelraro.ui.dialogs;

import android.os.Bundle;

import ru.pelraro.logic.cmd.UndoCommand;
import ru.pelraro.logic.cmd.UndoListener;
import ru.pelraro.logic.cmd.UndoPreparedListener;
import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.ui.fragments.mailbox.UndoStringProvider;
import ru.pelraro.util.sound.Sound;

public abstract class UndoDialogFragment extends EditorFactoryDialog implements UndoListener {
    public static Bundle createArgs(EditorFactory editorFactory, UndoStringProvider undoStringProvider, UndoPreparedListener undoPreparedListener) {
        // The key strings here must match those used in getUndoPreparedListener and
        // getUndoStringProvider.
        Bundle args = createBaseArgs(editorFactory, undoStringProvider);
        args.putSerializable("extra_undo_prepared_listener", undoPreparedListener);
        return args;
    }

    private static Bundle createBaseArgs(EditorFactory editorFactory, UndoStringProvider undoStringsProvider) {
        Bundle args = EditorFactoryDialog.createEditorArgs(editorFactory);
        args.putSerializable("undo_messages_provider", undoStringsProvider);
        return args;
    }

    protected UndoPreparedListener getUndoPreparedListener() {
        return (UndoPreparedListener) getArguments().getSerializable("extra_undo_prepared_listener");
    }

    protected UndoStringProvider getUndoStringProvider() {
        return (UndoStringProvider) getArguments().getSerializable("undo_messages_provider");
    }

    /**
     * Empty, so undo actions are ignored unless a subclass overrides this.
     */
    @Override
    public void onUndoAction(UndoCommand undoCmd, String text, Sound clickSound) {
    }

    @Override
    public void onUndoTimeout() {
    }
}
