/*
 * Stateless helpers that classify an attachment by its runtime class and pick the name to display.
 */
package ru.pelraro.logic.content;

import android.content.Context;

import ru.pelraro.data.entities.AttachCloud;
import ru.pelraro.data.entities.AttachCloudStock;

/**
 * Facts about an attachment that the screens show.
 */
public final class AttachHelper {

    private AttachHelper() {
    }

    /**
     * A plain type test, so a null attachment gives false; AttachCloudStock is tested separately
     * below.
     */
    public static boolean isCloud(AttachInformation attach) {
        return attach instanceof AttachCloud;
    }

    public static boolean isCloudStock(AttachInformation attach) {
        return attach instanceof AttachCloudStock;
    }

    /** The name the user sees: the file name with its extension. */
    public static String getAttachName(Context context, AttachInformation attach) {
        // The context is not read; the name comes straight from the attachment.
        return attach.getFullName();
    }
}
