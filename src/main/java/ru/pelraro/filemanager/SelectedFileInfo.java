/*
 * Carries what the gallery's result needs of a picked file: its id, path and size, read from a
 * MediaItem by fromThumbnail. Equality and hash use the id alone, so a bare instance built from an
 * id matches a full one in a set.
 */
package ru.pelraro.filemanager;

import java.io.Serializable;

import ru.pelraro.filemanager.model.MediaItem;

/**
 * A selected file of the gallery: its id (what selections compare) and its path.
 */
public class SelectedFileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;
    private final String filePath;
    private final long size;

    /**
     * The path is null and the size 0. Because equality ignores both, such an instance works for
     * lookups such as isSelected.
     */
    public SelectedFileInfo(long id) {
        this(id, null, 0);
    }

    private SelectedFileInfo(long id, String filePath, long size) {
        this.id = id;
        this.filePath = filePath;
        this.size = size;
    }

    public static SelectedFileInfo fromThumbnail(MediaItem item) {
        return new SelectedFileInfo(item.getId(), item.getSource().getPath(), item.getSize());
    }

    public long getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSize() {
        return size;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SelectedFileInfo && ((SelectedFileInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
