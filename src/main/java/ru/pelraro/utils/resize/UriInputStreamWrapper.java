/*
 * Stores the uri as a string so the object stays Serializable, and parses it again on every open.
 */
package ru.pelraro.utils.resize;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * A picture behind a content uri (another app's file). The size that the picker gave (0 when it
 * gave none) is not needed to read it.
 */
public class UriInputStreamWrapper implements InputStreamWrapper {

    private static final long serialVersionUID = 1L;

    private final String uri;

    public UriInputStreamWrapper(String uri, long size) {
        this.uri = uri;
    }

    @Override
    public InputStream open(Context context) throws FileNotFoundException {
        // ContentResolver.openInputStream throws FileNotFoundException when the uri cannot be
        // opened.
        return context.getContentResolver().openInputStream(Uri.parse(uri));
    }
}
