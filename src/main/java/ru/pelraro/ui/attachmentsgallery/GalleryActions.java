/*
 * Holds no actions, only the empty AttachmentCallback interface; the private constructor stops
 * instances.
 */
package ru.pelraro.ui.attachmentsgallery;

/**
 * The actions on attachments shown in the gallery.
 */
public final class GalleryActions {

    private GalleryActions() {
    }

    /** The screen that the gallery's attachment actions come back to. */
    public interface AttachmentCallback {
    }
}
