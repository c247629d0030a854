/*
 * Adds a share step to the attachment save flow: the constructor points the save at a cache
 * folder, and once saving succeeds, onSuccessComplete turns every saved file into a content URI
 * and opens a chooser for one multi-file send intent.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.share.MailFileProvider;

/**
 * Shares all the files of a mail: they are saved into the app's cache ("shared_attaches"), then one
 * chooser offers them together to the apps that take several files.
 */
public class ShareAllAttachesEvent<T extends AttachesFragment> extends AbstractSaveAttachesEvent<T> {

    private static final long serialVersionUID = 4125630921762193544L;

    public ShareAllAttachesEvent(T fragment, Collection<AttachInformation> attachesList, String messageId, String email) {
        super(fragment, attachesList, messageId, email,
                Uri.fromFile(new File(fragment.getContext().getCacheDir(), "shared_attaches")));
    }

    @Override
    public void onSuccessComplete(T fragment, Uri destinationUri, Map<String, File> savedFiles) {
        Context context = fragment.getContext();
        // A fragment detached by the time saving ends has no context; the share is then skipped
        // silently.
        if (context == null) {
            return;
        }
        ArrayList<Uri> files = new ArrayList<>();
        for (File file : savedFiles.values()) {
            // Content URIs from the app's file provider, not file URIs, so receiving apps can read
            // the files through the read permission the intent grants.
            files.add(MailFileProvider.getUri(context, file));
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, files)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The fragment hands out the application context: the chooser starts as a task of its own.
        context.startActivity(Intent.createChooser(share, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
