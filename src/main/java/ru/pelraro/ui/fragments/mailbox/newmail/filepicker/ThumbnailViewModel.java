/*
 * An immutable pair of a file URI and a byte size; FilePickerPresenter builds one per image and
 * adds its size to the total when the image is selected.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import android.net.Uri;

/**
 * A media file offered in the file picker: where it is and how big it is.
 */
public final class ThumbnailViewModel {

    private final Uri uri;
    private final long fileSize;

    public ThumbnailViewModel(Uri uri, long fileSize) {
        this.uri = uri;
        this.fileSize = fileSize;
    }

    public Uri getUri() {
        return uri;
    }

    public long getFileSize() {
        return fileSize;
    }
}
