package ru.pelraro.ui.dialogs;

import ru.pelraro.logic.content.EditorFactory;

/**
 * Asks the user to confirm removing the messages of an editor.
 */
public class RemoveDialog extends OperationDialog {

    public static RemoveDialog newInstance(EditorFactory factory) {
        RemoveDialog dialog = new RemoveDialog();
        dialog.setArguments(createArgs(null, null));
        return dialog;
    }

    @Override
    protected String getMessage() {
        return getString(com.my.mail.R.string.mview_remove_confirm);
    }
}
