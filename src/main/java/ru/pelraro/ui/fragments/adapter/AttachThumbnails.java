/*
 * A static check of whether an attachments row already shows a picture preview of its attachment.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import ru.pelraro.logic.content.AttachInformation;

/**
 * The thumbnails of the attachments row.
 */
public final class AttachThumbnails {

    private AttachThumbnails() {
    }

    /** True when the row shows a preview of the attachment: an image whose thumbnail holds a picture. */
    public static boolean isPreviewAvailable(Context context, View row, AttachInformation attach) {
        ImageView thumbnail = row.findViewById(com.my.mail.R.id.attachment_thumbnail);
        String type = attach.getContentType();
        // All four must hold: the row has the thumbnail view, that view has a drawable, the type
        // is not null, and it begins with "image/". The test is case-sensitive, so "IMAGE/PNG"
        // gives false.
        return thumbnail != null && thumbnail.getDrawable() != null && type != null && type.startsWith("image/");
    }
}
