/*
 * Base of an attachment page that reaches the gallery screen through its activity, plus a Rect
 * evaluator for animations. getGalleryHost is null when the activity is not a GalleryHost, so
 * callers check it.
 */
package ru.pelraro.ui.attachmentsgallery;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

import ru.pelraro.utils.immerse.ImmerseEffect;

/**
 * A gallery page that shows one attachment, inside a host that owns the screen's immersion.
 */
public abstract class AttachFragment extends GalleryPageFragment {

    /** The gallery screen around the pages. */
    public interface GalleryHost {
        ImmerseEffect getImmerseEffect();

        void toggleImmerse();

        /** Whether the immersion stays as it is whatever a page asks. */
        boolean isImmerseLocked();
    }

    /** The host, when the page's activity is a gallery host. */
    public GalleryHost getGalleryHost() {
        return getLifecycleActivity() instanceof GalleryHost ? (GalleryHost) getLifecycleActivity() : null;
    }

    /** Moves each side of a rect from its start value to its end value. */
    public static class RectEvaluator implements TypeEvaluator<Rect> {
        @Override
        public Rect evaluate(float fraction, Rect start, Rect end) {
            // Each side moves and rounds on its own into a new Rect, leaving start and end
            // unchanged; at fraction 0.25, left going from 0 to 10 gives 0 + round(2.5) = 3.
            return new Rect(start.left + Math.round((end.left - start.left) * fraction),
                    start.top + Math.round((end.top - start.top) * fraction),
                    start.right + Math.round((end.right - start.right) * fraction),
                    start.bottom + Math.round((end.bottom - start.bottom) * fraction));
        }
    }
}
