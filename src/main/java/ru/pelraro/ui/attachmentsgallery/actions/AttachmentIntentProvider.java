/*
 * Creates an intent from a context, id and mailbox login, and binds an AttachmentCallback to such
 * an intent.
 */
package ru.pelraro.ui.attachmentsgallery.actions;

import android.content.Context;
import android.content.Intent;

public interface AttachmentIntentProvider {
    Intent createIntent(Context context, String id, String mailboxLogin);

    void bindCallback(Intent intent, AttachmentCallback callback);
}
