/*
 * Thin wrappers over java.io.File for free space and readability checks.
 */
package ru.pelraro.utils;

import java.io.File;

/**
 * Helpers on files of the device's storage.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The bytes that the app may still write on the storage that holds the file. */
    public static long getFreeSpace(File file) {
        return file.getUsableSpace();
    }

    /** True when the path names a file that is there and can be read. */
    public static boolean isFileAvailable(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A directory, an unreadable file and a path that does not exist all give false.
        return file.isFile() && file.canRead();
    }
}
