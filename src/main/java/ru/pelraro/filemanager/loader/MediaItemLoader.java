/*
 * Walks the external storage directory breadth-first with a queue, skipping every file or folder
 * whose name starts with a dot. Files that IMAGES or VIDEO accept become MediaItems: a video gets
 * its lower-cased extension as video info, and an image gets null. An item is kept only if
 * MediaFilter.accept passes it for the given ids. Every start triggers a fresh load on a
 * background thread, and the result is sorted newest first.
 */
package ru.pelraro.filemanager.loader;

import android.content.Context;
import android.os.Environment;

import androidx.loader.content.AsyncTaskLoader;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import ru.pelraro.filemanager.filter.FileTypeFilter;
import ru.pelraro.filemanager.model.MediaFilter;
import ru.pelraro.filemanager.model.MediaItem;
import ru.pelraro.filemanager.source.FileSource;

/**
 * Lists the images and videos of the device's shared storage (hidden folders left out), newest
 * first; with an id filter only those of the given folders.
 */
public class MediaItemLoader extends AsyncTaskLoader<List<MediaItem>> {

    /**
     * The root is depth 0. A folder at depth 8 is still listed, but its subfolders are not queued.
     */
    private static final int MAX_DEPTH = 8;

    private final MediaFilter.IdProvider filter;

    public MediaItemLoader(Context context, FileSource fileSource, MediaFilter.IdProvider filter) {
        super(context);
        this.filter = filter;
    }

    @Override
    protected void onStartLoading() {
        // The last result is not reused, so each start reads the disk again.
        forceLoad();
    }

    @Override
    public List<MediaItem> loadInBackground() {
        return load(filter);
    }

    public static List<MediaItem> load(MediaFilter.IdProvider filter) {
        List<MediaItem> result = new ArrayList<>();
        Deque<File> folders = new ArrayDeque<>();
        // This queue runs in step with folders: every poll of one is paired with a poll of the
        // other.
        Deque<Integer> depths = new ArrayDeque<>();
        folders.add(Environment.getExternalStorageDirectory());
        depths.add(0);
        while (!folders.isEmpty()) {
            File folder = folders.poll();
            int depth = depths.poll();
            File[] children = folder.listFiles();
            // listFiles returns null for an unreadable folder or on an I/O error, and such a
            // folder is skipped.
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (child.getName().startsWith(".")) {
                    continue;
                }
                if (child.isDirectory()) {
                    if (depth < MAX_DEPTH) {
                        folders.add(child);
                        depths.add(depth + 1);
                    }
                } else if (FileTypeFilter.IMAGES.accept(child) || FileTypeFilter.VIDEO.accept(child)) {
                    String name = child.getName();
                    // This applies to videos only and takes the text after the last dot, so
                    // "clip.MP4" gives "mp4". The accept check guarantees the name has a dot.
                    String video = FileTypeFilter.VIDEO.accept(child) ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : null;
                    MediaItem item = new MediaItem(child, video);
                    if (MediaFilter.accept(filter, item)) {
                        result.add(item);
                    }
                }
            }
        }
        // Sorts by lastModified, newest first. Long.compare avoids the overflow that subtracting
        // the times could cause.
        Collections.sort(result, (a, b) -> Long.compare(b.getDateAdded(), a.getDateAdded()));
        return result;
    }
}
