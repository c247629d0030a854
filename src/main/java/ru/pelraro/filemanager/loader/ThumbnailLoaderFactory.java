/*
 * The cache and the loader are each created on first request under the class lock, so concurrent
 * first calls still share one instance. The loader keeps the application context's resources
 * rather than the caller's. The cache is given maxMemory / 8 as an int; for example, a 256 MB
 * limit gives 32 MB.
 */
package ru.pelraro.filemanager.loader;

import android.content.Context;

import ru.pelraro.imageloader.cache.ImageCache;

/**
 * The app's one thumbnail loader, with its memory cache (an eighth of the app's memory).
 */
public final class ThumbnailLoaderFactory {

    private static ThumbnailLoader loader;
    private static ImageCache cache;

    private ThumbnailLoaderFactory() {
    }

    public static synchronized ImageCache getCache() {
        if (cache == null) {
            cache = new ImageCache((int) (Runtime.getRuntime().maxMemory() / 8));
        }
        return cache;
    }

    public static synchronized ThumbnailLoader create(Context context) {
        if (loader == null) {
            loader = new ThumbnailLoader(context.getApplicationContext().getResources(), getCache());
        }
        return loader;
    }
}
