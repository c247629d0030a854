/*
 * One callback that receives the picked Uri and decides what to do with it.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.net.Uri;

/**
 * What to do with the URI the user picked (where to save an attachment or an image).
 */
public interface UriAction {

    void handleUri(Uri uri);
}
