/*
 * Carries the opened attachment and its thumbnail position into the gallery as one Serializable
 * intent extra, which the activity's onCreate reads back.
 */
package ru.pelraro.ui.attachmentsgallery;

import java.io.Serializable;

import ru.pelraro.logic.content.AttachInformation;

/**
 * The attachment that the gallery opens on, with where its thumbnail stood on screen (null when
 * it was not shown) and whether it belongs to a mail.
 */
public class AttachHolder implements Serializable {

    /**
     * The holder is written as an intent extra, so its fields must serialize too; PreviewInfo is
     * Serializable for this.
     */
    private static final long serialVersionUID = 1L;

    private final AttachInformation attach;
    private final AttachmentGalleryActivity.PreviewInfo previewInfo;
    private final boolean fromMail;

    public AttachHolder(AttachInformation attach, AttachmentGalleryActivity.PreviewInfo previewInfo, boolean fromMail) {
        this.attach = attach;
        this.previewInfo = previewInfo;
        this.fromMail = fromMail;
    }

    public AttachInformation getAttach() {
        return attach;
    }

    public AttachmentGalleryActivity.PreviewInfo getPreviewInfo() {
        return previewInfo;
    }
}
