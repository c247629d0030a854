/*
 * Wraps a File and reads every value from it on each call. Size, modification time, folder name
 * and bucket id come straight from the file system and change when the file does. The id hashes
 * the absolute path without lower-casing it, unlike the bucket id, and the video info doubles as
 * the overlay text.
 */
package ru.pelraro.filemanager.model;

import java.io.File;

/**
 * An image or a video of the device's storage, with the folder (bucket) that holds it. A video
 * carries its video info (its file's type), an image none.
 */
public class MediaItem {

    private final File source;
    private final String videoInfo;

    public MediaItem(File source, String videoInfo) {
        this.source = source;
        this.videoInfo = videoInfo;
    }

    /** The id of the file: the hash of its path. */
    public long getId() {
        return source.getAbsolutePath().hashCode();
    }

    /** The folder's id as the media store counts it: the hash code of its lower-case path. */
    public long getBucketId() {
        return MediaFilter.bucketId(source.getParentFile());
    }

    public String getBucketName() {
        return source.getParentFile().getName();
    }

    public long getDateAdded() {
        return source.lastModified();
    }

    public long getSize() {
        return source.length();
    }

    public File getSource() {
        return source;
    }

    public String getVideoInfo() {
        return videoInfo;
    }

    /** What a cell shows over the thumbnail: the video mark, none for an image. */
    public String getOverlayData() {
        return videoInfo;
    }
}
