/*
 * Each constant keeps its own extension list, and ALL, which has none, accepts every regular file.
 * Matching lower-cases the name with Locale.ROOT and requires a dot before the extension, so
 * "Photo.JPG" passes IMAGES but "xjpg" does not.
 */
package ru.pelraro.filemanager.filter;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Lets through the files of one kind, judged by their extension; directories never pass.
 */
public enum FileTypeFilter implements FileFilter {
    ALL,
    IMAGES("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"),
    VIDEO("mp4", "3gp", "mkv", "webm", "avi", "mov");

    private final String[] extensions;

    FileTypeFilter(String... extensions) {
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File file) {
        if (!file.isFile()) {
            return false;
        }
        if (extensions.length == 0) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (name.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }
}
