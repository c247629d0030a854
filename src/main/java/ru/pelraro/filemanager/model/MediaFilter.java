/*
 * bucketId hashes a folder's absolute path after lower-casing it with Locale.ROOT, so folders that
 * differ only in letter case share an id, and MediaItem uses it for its bucket. accept compares an
 * item's bucket id with each provided id, and a null provider lets everything through.
 */
package ru.pelraro.filemanager.model;

import java.io.File;
import java.util.Locale;

/**
 * Which media a loader lists: those of the folders (buckets) whose ids the provider gives, or all.
 */
public final class MediaFilter {

    public interface IdProvider {
        Long[] getIds();
    }

    private MediaFilter() {
    }

    public static long bucketId(File folder) {
        return folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode();
    }

    /** True when the item passes: no ids given, or its folder is one of them. */
    public static boolean accept(IdProvider ids, MediaItem item) {
        if (ids == null) {
            return true;
        }
        for (Long id : ids.getIds()) {
            // An empty id array lets nothing through.
            if (id == item.getBucketId()) {
                return true;
            }
        }
        return false;
    }
}
