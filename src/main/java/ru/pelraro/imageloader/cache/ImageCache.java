/*
 * Wraps an LruCache of drawables keyed by string, counting each one by its bitmap's bytes.
 */
package ru.pelraro.imageloader.cache;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Keeps decoded thumbnails in memory up to a byte budget, least recently used out first.
 */
public class ImageCache {

    private final LruCache<String, BitmapDrawable> cache;

    public ImageCache(int maxSize) {
        cache = new LruCache<String, BitmapDrawable>(maxSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // So maxSize is in bytes: a 100 x 100 ARGB_8888 bitmap counts 40,000.
                return value.getBitmap().getByteCount();
            }
        };
    }

    public long getMaxSize() {
        return cache.maxSize();
    }

    public BitmapDrawable get(String key) {
        return cache.get(key);
    }

    public void put(String key, BitmapDrawable drawable) {
        // A null key or drawable makes LruCache throw NullPointerException.
        cache.put(key, drawable);
    }
}
