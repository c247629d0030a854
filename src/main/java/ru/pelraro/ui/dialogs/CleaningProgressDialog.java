/*
 * Shows a progress dialog while one folder is cleared. startAccess queues a CleaningEvent through
 * the access state holder. The event reads the folder id from the arguments and asks the data
 * manager to clear that folder, passing itself as the listener. Success or error closes the dialog
 * and plays the completion sound. On error it also shows a connection error snackbar when the
 * hosting activity provides a snackbar host.
 */
package ru.pelraro.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.my.mail.R;

import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.snackbar.SnackbarHost;
import ru.pelraro.snackbar.SnackbarParams;
import ru.pelraro.ui.SnackbarHostProvider;
import ru.pelraro.util.sound.SoundService;
import ru.pelraro.util.sound.SoundType;

public class CleaningProgressDialog extends BaseProgressDialog {

    private SnackbarHost snackbarController;

    /**
     * Adds the folder id under "folder" to the base progress arguments; CleaningEvent.access reads
     * it back under that same key, so the two must stay in step.
     */
    protected static Bundle createArguments(int titleRes, int messageRes, long folderId) {
        Bundle bundle = BaseProgressDialog.createProgressArguments(titleRes, messageRes);
        bundle.putLong("folder", folderId);
        return bundle;
    }

    public static BaseProgressDialog newInstance(long folderId) {
        CleaningProgressDialog dialog = new CleaningProgressDialog();
        dialog.setArguments(createArguments(0, R.string.cleaning_progress, folderId));
        return dialog;
    }

    private void playCompletionSound() {
        SoundService.getInstance(getContext()).play(SoundType.completed());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only activities that provide a snackbar host fill this field; otherwise it stays null
        // and a failed clear shows no snackbar.
        if (activity instanceof SnackbarHostProvider) {
            snackbarController = ((SnackbarHostProvider)activity).getSnackbarHost();
        }
    }

    @Override
    protected void startAccess() {
        // The event holds this dialog as its owner and reaches it through getOwner, which can come
        // back null, as onCancelled checks.
        getAccessStateHolder().addAccessEvent(new CleaningEvent(this));
    }

    private static class CleaningEvent extends FragmentAccessEvent<CleaningProgressDialog, MailContentService.VoidResultListener> {

        private static final long serialVersionUID = 8966082399887015154L;

        protected CleaningEvent(CleaningProgressDialog owner) {
            super(owner);
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            // The folder id comes from the arguments built in newInstance.
            long folderId = getOwnerOrThrow().getArguments().getLong("folder");
            getDataManagerOrThrow().clearFolder(contentHolder, folderId, this);
        }

        @Override
        public boolean onCancelled() {
            // A cancelled clear only closes the dialog, and only if the owner is still there.
            CleaningProgressDialog dialog = getOwner();
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
            return true;
        }

        @Override
        protected MailContentService.VoidResultListener getCallHandler(final CleaningProgressDialog dialog) {
            return new MailContentService.VoidResultListener() {
                @Override
                public void onError() {
                    // The completion sound also plays on error, so the user hears that the
                    // operation ended either way.
                    dialog.playCompletionSound();
                    dialog.dismissAllowingStateLoss();

                    Context context = getAppContext();
                    // The snackbar needs both the app context, for its message string, and the
                    // host; if either is missing, the dialog just closes with no message.
                    if (dialog.snackbarController != null && context != null) {
                        SnackbarParams snackbarParams = new SnackbarParams();
                        snackbarParams.setMessage(context.getString(R.string.offline_search_connection_error));
                        snackbarParams.setDuration(2750);
                        dialog.snackbarController.showSnackbar(snackbarParams);
                    }
                }

                @Override
                public void onSuccess() {
                    dialog.playCompletionSound();
                    dialog.dismissAllowingStateLoss();
                }
            };
        }

        @Override
        protected void onAccess(CleaningProgressDialog dialog) {
            super.onAccess(dialog);
            // After the base handling the dialog is dismissed here too; the listener also
            // dismisses, and dismissAllowingStateLoss is used throughout so closing works even
            // after the state was saved.
            dialog.dismissAllowingStateLoss();
        }
    }
}
