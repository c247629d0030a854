/*
 * Callback that binds a loaded thumbnail to its image view, falling back to placeholders from the
 * DrawableProvider when the load returned no bitmap.
 */
package ru.pelraro.filemanager;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import ru.pelraro.filemanager.loader.ThumbnailCallback;
import ru.pelraro.filemanager.model.MediaItem;

public class ThumbnailLoadListener implements ThumbnailCallback {

    private DrawableProvider drawables;

    public ThumbnailLoadListener(DrawableProvider drawables) {
        this.drawables = drawables;
    }

    
    private void bindPlaceholder(ImageView thumb, MediaItem media) {
        // Placeholders are centred at their own size rather than scaled.
        thumb.setScaleType(ImageView.ScaleType.CENTER);
        if (media.getVideoInfo() != null) {
            thumb.setBackgroundDrawable(drawables.createCheckBackground());
            thumb.setImageDrawable(drawables.createSelectedBadge());
        } else {
            thumb.setBackgroundDrawable(drawables.createBadge());
            thumb.setImageDrawable(drawables.createPlaceholder());
        }
    }

    @Override
    public void onLoaded(BitmapDrawable drawable, MediaItem media, ImageView thumb) {
        // A null drawable and a null bitmap both mean there is no thumbnail.
        if (drawable == null || drawable.getBitmap() == null) {
            bindPlaceholder(thumb, media);
            return;
        }
        // Loaded bitmaps use the MATRIX scale type, so the view's image matrix decides how the
        // bitmap is drawn.
        thumb.setScaleType(ImageView.ScaleType.MATRIX);
        thumb.setImageDrawable(drawable);
    }
}
