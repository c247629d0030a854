/*
 * An access event that starts the save, shows a progress dialog, and then routes the service's
 * answer back to its owning fragment. The fields are kept in serializable forms, an ArrayList and
 * a string, because the event itself is Serializable. The call handler made for the owner closes
 * the dialog on every outcome and then either passes the saved files on or shows a toast.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.ui.dialogs.LoadingProgressDialog;

/**
 * Saves attachments of a mail into a folder (uri) through the data manager's saveAttachments,
 * which asks for the storage permission first; the progress shows in the "save_all_attaches_dialog"
 * dialog (SaveAttachesProgressHandler) until the files are saved, then onSuccessComplete gets
 * them by name.
 */
public abstract class AbstractSaveAttachesEvent<T extends AttachesFragment>
        extends FragmentAccessEvent<T, MailContentService.MapListener> {

    private static final long serialVersionUID = -3180453209815612373L;

    private static final String DIALOG_TAG = "save_all_attaches_dialog";

    private final ArrayList<AttachInformation> attaches;
    private final String messageId;
    private final String email;
    private final String uri;

    protected AbstractSaveAttachesEvent(T fragment, Collection<AttachInformation> attaches, String messageId, String email, Uri uri) {
        super(fragment);
        // A private copy, so later changes to the caller's collection do not change what gets
        // saved.
        this.attaches = new ArrayList<>(attaches);
        this.messageId = messageId;
        this.email = email;
        // Kept as a string because android.net.Uri is not Serializable; it is parsed back each
        // time it is needed.
        this.uri = uri.toString();
    }

    @Override
    public void access(ContentHolder holder) throws AccessibilityException {
        // If either getter throws, the exception leaves access() before the save starts or any
        // dialog is shown.
        T fragment = getOwnerOrThrow();
        getDataManagerOrThrow().saveAttachments(attaches, email, messageId, Uri.parse(uri),
                new SaveAttachesProgressHandler<>(fragment), this);
        FragmentManager fragmentManager = fragment.getFragmentManager();
        // The tag check stops a second dialog from stacking when the event runs again while one is
        // still shown. Without a fragment manager no dialog is shown at all.
        if (fragmentManager != null && fragmentManager.findFragmentByTag(DIALOG_TAG) == null) {
            LoadingProgressDialog.newInstance(0).show(fragmentManager, DIALOG_TAG);
        }
    }

    @Override
    protected MailContentService.MapListener getCallHandler(final T fragment) {
        return new MailContentService.MapListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onAttachesSaved(Map<?, ?> saved) {
                dismissProgress(fragment);
                // Unchecked cast. The service's map must really hold String keys and File values,
                // or a ClassCastException appears when the subclass reads its entries.
                onSuccessComplete(fragment, Uri.parse(uri), (Map<String, File>) saved);
            }

            @Override
            public void onAttachNotFound() {
                // A missing attachment is handled like any other error: the dialog is closed and a
                // toast is shown.
                onError();
            }

            @Override
            public void onError() {
                dismissProgress(fragment);
                Context context = fragment.getContext();
                // A detached fragment has no context, so in that case the toast is skipped.
                if (context != null) {
                    Toast.makeText(context, com.my.mail.R.string.mailview_attach_not_loaded, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void dismissProgress(T fragment) {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        LoadingProgressDialog dialog = fragmentManager == null ? null
                : (LoadingProgressDialog) fragmentManager.findFragmentByTag(DIALOG_TAG);
        if (dialog != null) {
            // Allowing state loss lets the dismiss go through even after the host has saved its
            // state, where a plain dismiss would throw.
            dialog.dismissAllowingStateLoss();
        }
    }

    public abstract void onSuccessComplete(T fragment, Uri destinationUri, Map<String, File> savedFiles);
}
