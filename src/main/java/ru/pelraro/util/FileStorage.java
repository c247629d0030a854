/*
 * Stateless: from() returns a new instance each time, and getDirectory builds a path under the
 * external storage root.
 */
package ru.pelraro.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The folders on the device's shared storage that the user saves files (attachments) into.
 */
public class FileStorage {

    private FileStorage() {
    }

    public static FileStorage from(Context context) {
        return new FileStorage();
    }

    /** The folder {@code name} on the shared storage, or null while that storage is not mounted. */
    @SuppressWarnings("deprecation")
    public File getDirectory(String name) {
        // A read-only mount is not MEDIA_MOUNTED, so it also gives null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        // The folder is not created; the File may name a path that does not exist yet.
        return new File(Environment.getExternalStorageDirectory(), name);
    }
}
