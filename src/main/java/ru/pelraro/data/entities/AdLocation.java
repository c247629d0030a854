/*
 * Equality and hash use both the type and the folder id, so two locations built alike work as the
 * same map key.
 */
package ru.pelraro.data.entities;

import java.io.Serializable;

/** Where an advertisement is shown: the kind of place and, for lists, the folder. */
public class AdLocation implements Serializable {

    public enum Type {
        FOLDER,
        THREAD,
        MESSAGE,
        MESSAGEBELOW,
        MSG_BODY,
        READ,
        SPLASH
    }

    /**
     * Marks a location without a folder. hasFolder() treats a folder id of -1 as absent, so a
     * location from withType() and one with a real id of -1 look the same.
     */
    private static final long NO_FOLDER = -1L;

    private final Type type;
    private final long folderId;

    public AdLocation(Type type, long folderId) {
        this.type = type;
        this.folderId = folderId;
    }

    public static AdLocation withType(Type type) {
        return new AdLocation(type, NO_FOLDER);
    }

    public static AdLocation forFolder(long folderId) {
        return new AdLocation(Type.FOLDER, folderId);
    }

    public static AdLocation forThread(long folderId) {
        return new AdLocation(Type.THREAD, folderId);
    }

    public Type getType() { return type; }
    public long getFolderId() { return folderId; }
    public boolean hasFolder() { return folderId != NO_FOLDER; }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof AdLocation && type == ((AdLocation) o).type
                && folderId == ((AdLocation) o).folderId);
    }

    @Override
    public int hashCode() {
        // For any location without a folder, Long.hashCode(-1) is 0, so the hash is just 31 times
        // the type's hash.
        return 31 * type.hashCode() + Long.hashCode(folderId);
    }
}
