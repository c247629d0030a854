/*
 * Builds a confirmation dialog whose arguments carry the title, the message and the operation to
 * confirm.
 */
package ru.pelraro.ui.fragments;

import ru.pelraro.logic.content.impl.EditorOperationResolver;
import ru.pelraro.ui.dialogs.OperationDialog;

/**
 * Asks the user to confirm an operation with the title and message that the configuration gives.
 */
public class OperationConfirmDialog extends OperationDialog {

    private static final String ARG_OPERATION = "operation";

    public static OperationConfirmDialog newInstance(EditorOperationResolver.Operation operation, String title,
            String message) {
        OperationConfirmDialog dialog = new OperationConfirmDialog();
        android.os.Bundle args = createArgs(title, message);
        // Stored as Serializable in the arguments Bundle next to the title and message, so it
        // survives the fragment being recreated.
        args.putSerializable(ARG_OPERATION, operation);
        dialog.setArguments(args);
        return dialog;
    }
}
