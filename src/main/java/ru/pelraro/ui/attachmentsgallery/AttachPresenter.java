/*
 * Contract between a gallery page and its presenter: the page sends its actions, and image pages
 * also a decode size through loadImage.
 */
package ru.pelraro.ui.attachmentsgallery;

/**
 * The presenter of one gallery page: the gallery's actions on the page's attachment, and for an
 * image page the decoding of the downloaded file at a size.
 */
public interface AttachPresenter extends AttachGalleryPresenter {

    /**
     * Stores the size and loads the file; the page then hears onImageLoaded or onImageLoadFailed.
     */
    void loadImage(ImageSize size);

    /**
     * What an image page hears from its presenter besides the gallery's view callbacks.
     */
    interface AttachPresenterCallback extends AttachGalleryViewCallbacks {
        void onImageLoaded(ImageResult imageResult);

        /** @param showMenu whether the file itself is there (so it can still be opened elsewhere). */
        void onImageLoadFailed(boolean showMenu);

        void restoreImage();
    }
}
