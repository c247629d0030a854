/*
 * Pairs a decoded bitmap with the image's full size from its file, as AttachPresenterImpl's decode
 * builds it for onImageLoaded.
 */
package ru.pelraro.ui.attachmentsgallery;

import android.graphics.Bitmap;

/**
 * A decoded image of an attachment with what is known of the file it came from.
 */
public class ImageResult {

    /**
     * May be smaller than ImageInfo's size when decode sampled it down, e.g. 2000x1500 for a
     * 4000x3000 file.
     */
    private final Bitmap bitmap;
    private final ImageInfo imageInfo;

    public ImageResult(Bitmap bitmap, ImageInfo imageInfo) {
        this.bitmap = bitmap;
        this.imageInfo = imageInfo;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    /** The size of the image in its file (the bitmap may be decoded smaller). */
    public static class ImageInfo {
        private final int width;
        private final int height;

        public ImageInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
