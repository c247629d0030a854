/*
 * Builds AttachPresenterImpl for image and file pages, all sharing one context.
 */
package ru.pelraro.ui.attachmentsgallery;

import android.content.Context;

/**
 * Makes the presenters of the gallery's pages. fileId is the id of the mail that holds the file,
 * accessKey the account that may read it.
 */
public class AttachPresenterFactory {

    private final Context context;

    public AttachPresenterFactory(Context context) {
        // The application context is kept when there is one, else the given one; since it need not
        // be an activity, the presenter's startIntent adds FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public AttachPresenter createImagePresenter(AttachPresenter.AttachPresenterCallback view, String fileId, String fileName,
                                                String accessKey, boolean imagesOnly, AttachHolder attachHolder) {
        return new AttachPresenterImpl(context, view, fileId, fileName, accessKey, imagesOnly, attachHolder);
    }

    public AttachPresenter createFilePresenter(AttachGalleryPresenter.AttachGalleryViewCallbacks view, String fileId,
                                               String fileName, String accessKey, AttachHolder attachHolder) {
        // File pages pass false for imagesOnly; their view is a plain AttachGalleryViewCallbacks,
        // not the AttachPresenterCallback of image pages.
        return new AttachPresenterImpl(context, view, fileId, fileName, accessKey, false, attachHolder);
    }
}
