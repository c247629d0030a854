/*
 * Names subfolders of the app's internal cache directory and makes sure each exists before
 * returning it. from() makes a new helper each time, holding the application context when there is
 * one.
 */
package ru.pelraro.util;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folders.
 */
public final class CacheDirs {

    private final Context context;

    private CacheDirs(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static CacheDirs from(Context context) {
        return new CacheDirs(context);
    }

    /**
     * Where downloaded attachments are kept; made when missing.
     */
    public File getAttachDir() {
        return dir("attaches");
    }

    /**
     * Where files are kept while they are being prepared (packed, resized); made when missing.
     */
    public File getTempDir() {
        return dir("temp");
    }

    private File dir(String name) {
        File dir = new File(context.getCacheDir(), name);
        // An existing folder is left as it is; the File is returned whether or not creation
        // succeeded.
        dir.mkdirs();
        return dir;
    }
}
