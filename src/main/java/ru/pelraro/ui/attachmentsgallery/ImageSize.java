/*
 * Wanted decode size set through loadImage; decode keeps halving while either side, halved again,
 * stays at or above it.
 */
package ru.pelraro.ui.attachmentsgallery;

/**
 * The largest size, in pixels, that an image page asks its bitmap to be decoded at.
 */
public class ImageSize {

    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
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
