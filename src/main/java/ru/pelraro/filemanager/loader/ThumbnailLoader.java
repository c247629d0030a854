/*
 * load keys each request by path and size, tags the view with that key, and answers at once from
 * the cache when it can. Otherwise a single background thread decodes requests in order, caches
 * results of at most cacheSize bytes, and posts back to the main thread. The tag is compared on
 * delivery, so a view that has been given a newer key drops the stale result. Videos and
 * unreadable files deliver null.
 */
package ru.pelraro.filemanager.loader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.pelraro.filemanager.model.MediaItem;
import ru.pelraro.imageloader.cache.ImageCache;

/**
 * Decodes an image's thumbnail at about the asked size off the main thread and hands it to the
 * callback for the view, unless the view was given another item meanwhile; thumbnails up to the
 * given size are kept in the cache.
 */
public class ThumbnailLoader {

    private final Resources resources;
    private final ImageCache cache;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ThumbnailLoader(Resources resources, ImageCache cache) {
        this.resources = resources;
        this.cache = cache;
    }

    public void load(final MediaItem item, final ImageView view, final int width, final int height,
                     final ThumbnailCallback callback, final long cacheSize) {
        // For example "/x/a.jpg@200x200". Each requested size of a file is cached separately.
        final String key = item.getSource().getPath() + "@" + width + "x" + height;
        // Tagging comes before anything else so that a later load on the same view overwrites the
        // key, which the posted check relies on.
        view.setTag(key);
        BitmapDrawable cached = cache.get(key);
        if (cached != null) {
            callback.onLoaded(cached, item, view);
            return;
        }
        executor.execute(() -> {
            final BitmapDrawable drawable = decode(item, width, height);
            // cacheSize is compared with the bitmap's byte count. Larger thumbnails are still
            // delivered but are not kept.
            if (drawable != null && drawable.getBitmap().getByteCount() <= cacheSize) {
                cache.put(key, drawable);
            }
            handler.post(() -> {
                // When the key still matches, a null result is delivered too.
                if (key.equals(view.getTag())) {
                    callback.onLoaded(drawable, item, view);
                }
            });
        });
    }

    private BitmapDrawable decode(MediaItem item, int width, int height) {
        if (item.getVideoInfo() != null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.getSource().getPath(), options);
        int sample = 1;
        // The sample doubles while the halved image still covers the target on both sides. For
        // 4000x3000 at 200x200, it goes 2, 4, then 8, giving 500x375, because 16 would make the
        // height 187. An unreadable file reports -1 sizes, leaves the sample at 1, and then fails
        // to decode.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(item.getSource().getPath(), options);
        return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
    }
}
