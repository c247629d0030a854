/*
 * Keeps only the path string, so it serialises small; open ignores the context and throws
 * FileNotFoundException when the path cannot be opened.
 */
package ru.pelraro.utils.resize;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A picture in a file on the device. */
public class FileInputStreamWrapper implements InputStreamWrapper {

    private static final long serialVersionUID = 1L;

    private final String path;

    public FileInputStreamWrapper(String path) {
        this.path = path;
    }

    @Override
    public InputStream open(Context context) throws IOException {
        return new FileInputStream(path);
    }
}
