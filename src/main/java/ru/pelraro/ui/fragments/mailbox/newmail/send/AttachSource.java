/*
 * Ties each attach source to the request code its screen is started with, so a result can be
 * matched back to it; showAttachDialog emits GALLERY.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.send;

import ru.pelraro.ui.RequestCode;

/**
 * Where the files that the user attaches come from; each answers the screen with its request code.
 */
public enum AttachSource {
    /** Another app's picker (the system's file chooser). */
    ANOTHER_APP(RequestCode.FILE_FROM_ANOTHER_APP),
    /** The device's gallery browser. */
    GALLERY(RequestCode.FILE_FROM_GALLERY_BROWSER);

    private final RequestCode requestCode;

    AttachSource(RequestCode requestCode) {
        this.requestCode = requestCode;
    }

    public RequestCode getRequestCode() {
        return requestCode;
    }
}
