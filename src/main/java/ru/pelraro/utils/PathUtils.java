/*
 * Builds two camera folder paths under the external storage's DCIM directory; they are only paths,
 * and nothing checks that the folders exist.
 */
package ru.pelraro.utils;

import android.os.Environment;

import java.io.File;

/**
 * Paths of the device's shared storage.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /** The folders where the camera puts its pictures. */
    public static String[] getCameraPaths() {
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        return new String[]{new File(dcim, "Camera").getPath(), new File(dcim, "100ANDRO").getPath()};
    }
}
