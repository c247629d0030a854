/*
 * Sums the byte sizes of the AttachInformation items and fills a plural string resource with the
 * count and the short-formatted total.
 */
package ru.pelraro.logic.content;

import android.content.Context;
import android.text.format.Formatter;

import java.util.Collection;

/**
 * The title over a message's attachments: how many there are and the size of the files among them,
 * e.g. "2 files, 1.2 MB".
 */
public final class AttachTitleFormatter {

    private AttachTitleFormatter() {
    }

    public static String format(Context context, int count, Collection<?> attaches) {
        long size = 0;
        // Items that are not AttachInformation add nothing to the size, and an empty collection
        // gives a size of 0.
        for (Object attach : attaches) {
            if (attach instanceof AttachInformation) {
                size += ((AttachInformation) attach).getFileSizeInBytes();
            }
        }
        // The count argument chooses the plural form and fills the first placeholder, not
        // attaches.size(), so the two may differ.
        return context.getResources().getQuantityString(com.my.mail.R.plurals.mailview_attachments_title, count,
                count, Formatter.formatShortFileSize(context, size));
    }
}
