/*
 * Callback that receives either a resulting attachment URI or an error message.
 */
package ru.pelraro.ui.attachmentsgallery.actions;

import android.net.Uri;

public interface AttachmentCallback {
    void onUriReceived(final Uri uri);

    void onError(String error);
}
