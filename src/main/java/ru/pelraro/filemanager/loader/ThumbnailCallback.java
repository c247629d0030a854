/*
 * Called through a main-looper handler after a background decode, or directly on the caller's
 * thread on a cache hit. The media and thumb are the ones given to load.
 */
package ru.pelraro.filemanager.loader;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import ru.pelraro.filemanager.model.MediaItem;

/**
 * Takes a loaded thumbnail (null when none could be made) for the view it was asked for.
 */
public interface ThumbnailCallback {
    void onLoaded(BitmapDrawable drawable, MediaItem media, ImageView thumb);
}
