/*
 * Handles the successful end of saving all attachments by showing a single message about where the
 * files went. A destination that StorageUtils recognizes as the downloads location gets a fixed
 * message. Any other destination has the path of its URI inserted into a format string. Nothing is
 * shown once the fragment no longer has a context. Messages go through the application context, so
 * they do not depend on the fragment's own lifetime.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.net.Uri;

import com.my.mail.R;

import java.io.File;
import java.util.Collection;
import java.util.Map;

import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.util.reporter.MessageReporter;
import ru.pelraro.utils.StorageUtils;

public class SaveAllAttachesEvent<T extends AttachesFragment> extends AbstractSaveAttachesEvent<T> {

    private static final long serialVersionUID = -5454682494355732133L;

    public SaveAllAttachesEvent(T fragment, Collection<AttachInformation> attachesList, String path, String messageId, Uri uri) {
        super(fragment, attachesList, path, messageId, uri);
    }

    private void showDownloadsToast(Context context) {
        String message = context.getResources().getString(R.string.files_saved_to_downloads);
        MessageReporter.from(context.getApplicationContext()).builder().withMessage(message).show();
    }

    private void showSavedToast(String path, Context context) {
        String message = String.format(context.getResources().getString(R.string.all_attaches_saved), path);
        MessageReporter.from(context.getApplicationContext()).builder().withMessage(message).show();
    }

    @Override
    public void onSuccessComplete(T fragment, Uri destinationUri, Map<String, File> savedFiles) {
        Context context = fragment.getContext();
        // A detached fragment has no context, so the save completes silently.
        if (context != null) {
            if (StorageUtils.isDownloadsUri(destinationUri)) {
                showDownloadsToast(context);
            } else {
                showSavedToast(destinationUri.getPath(), context);
            }
        }
    }

}
