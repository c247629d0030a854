package ru.pelraro.ui.dialogs;

import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * Asks the user to confirm removing the messages of an editor; confirmed, they are removed for
 * good, here and on the server.
 */
public class RemoveDialog extends OperationDialog {

    private static final String ARG_EDITOR_FACTORY = "editor_factory";

    public static RemoveDialog newInstance(EditorFactory factory) {
        RemoveDialog dialog = new RemoveDialog();
        dialog.setArguments(createArgs(null, null));
        dialog.requireArguments().putSerializable(ARG_EDITOR_FACTORY, factory);
        return dialog;
    }

    @Override
    protected void onConfirmed() {
        ((EditorFactory) requireArguments().getSerializable(ARG_EDITOR_FACTORY))
                .edit(CommonDataManager.getInstance(requireContext())).remove();
    }

    @Override
    protected String getMessage() {
        return getString(com.my.mail.R.string.mview_remove_confirm);
    }
}
