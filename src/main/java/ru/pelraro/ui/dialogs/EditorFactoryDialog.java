package ru.pelraro.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import ru.pelraro.logic.content.AccessEvent;
import ru.pelraro.logic.content.EditorFactory;

/**
 * A progress dialog that carries out the edit of its arguments' editor factory: when it is
 * created it registers its access event, which runs the edit under the screen's access checks
 * and dismisses the dialog once the edit is done.
 */
public abstract class EditorFactoryDialog extends DataManagerDialog {

    private static final String ARG_EDITOR_FACTORY = "editor_factory";

    private final AccessStateHolder accessStateHolder = new AccessStateHolder();

    public static Bundle createEditorArgs(EditorFactory editorFactory) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_EDITOR_FACTORY, editorFactory);
        return args;
    }

    public EditorFactory getEditorFactory() {
        return (EditorFactory) getArguments().getSerializable(ARG_EDITOR_FACTORY);
    }

    /** Hands the dialog's access event, which carries out the edit, to its access state holder. */
    protected abstract void registerAccessEvent();

    protected AccessStateHolder getAccessStateHolder() {
        return accessStateHolder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored dialog's event is restored with the access state; only a new one registers.
        if (savedInstanceState == null) {
            registerAccessEvent();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.setContentView(new ProgressBar(requireActivity()));
        return dialog;
    }

    /** Runs the dialog's access events through its access processor. */
    protected class AccessStateHolder {

        public void addAccessEvent(AccessEvent event) {
            getAccessProcessor().process(event);
        }
    }
}
