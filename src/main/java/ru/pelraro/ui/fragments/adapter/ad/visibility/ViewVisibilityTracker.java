/*
 * Combines a main-looper timer with a pre-draw hook. A draw where enough of the view shows starts
 * a delayed check, and a draw where it does not cancels that check. When the delay ends,
 * visibility is tested once more before the listener is told. Call setOnVisibleListener, then
 * track(view); stop() detaches early. The reported flag is never cleared, so one instance reports
 * at most once, even across later track calls.
 */
package ru.pelraro.ui.fragments.adapter.ad.visibility;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells once that a view has been on screen long enough: at least the visibility percent of its
 * height shown without a break for the minimum visible time. Visibility is checked before every
 * draw of the view's window; tracking stops once the listener has been told.
 */
public class ViewVisibilityTracker {

    public interface OnVisibleListener {
        void onVisible();
    }

    public static class Builder {
        private long minVisibleTime;
        /**
         * Builder values default to 0: no delay before the final check, and any visible part is
         * enough.
         */
        private int visibilityPercent;

        public Builder setMinVisibleTime(long minVisibleTime) {
            this.minVisibleTime = minVisibleTime;
            return this;
        }

        public Builder setVisibilityPercent(int visibilityPercent) {
            this.visibilityPercent = visibilityPercent;
            return this;
        }
    }

    private final long minVisibleTime;
    private final int visibilityPercent;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Rect visibleRect = new Rect();
    private final Runnable visibleCheck = this::onVisibleTimeElapsed;
    private OnVisibleListener onVisibleListener;
    private View view;
    private ViewTreeObserver observer;
    /**
     * True while a delayed check is posted, so a run of visible draws posts it only once.
     */
    private boolean timing;
    private boolean reported;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            onVisibilityChanged(isVisibleEnough());
            // Returning true lets the draw go ahead; the tracker only observes.
            return true;
        }
    };

    public ViewVisibilityTracker(Builder builder) {
        this.minVisibleTime = builder.minVisibleTime;
        this.visibilityPercent = builder.visibilityPercent;
    }

    public void setOnVisibleListener(OnVisibleListener onVisibleListener) {
        this.onVisibleListener = onVisibleListener;
    }

    /** Starts watching the view (a view watched before is left). */
    public void track(View view) {
        // Leaves any earlier view and cancels its pending check before the new view is watched.
        stop();
        this.view = view;
        // The observer that got the listener is kept, so stop removes the listener from that same
        // observer.
        this.observer = view.getViewTreeObserver();
        observer.addOnPreDrawListener(preDrawListener);
        // Checks at once, so a view already on screen starts timing without waiting for its next
        // draw.
        onVisibilityChanged(isVisibleEnough());
    }

    public void stop() {
        handler.removeCallbacks(visibleCheck);
        timing = false;
        // A dead ViewTreeObserver throws on removal, so only a live one is touched.
        if (observer != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(preDrawListener);
        }
        observer = null;
        view = null;
    }

    boolean isVisibleEnough() {
        if (view == null || !view.isShown() || view.getHeight() == 0 || !view.getGlobalVisibleRect(visibleRect)) {
            return false;
        }
        // The test is done in long arithmetic. For example, height 200 and 50 percent need at
        // least 100 visible pixels: 100*100 >= 50*200.
        return visibleRect.height() * 100L >= (long) visibilityPercent * view.getHeight();
    }

    private void onVisibilityChanged(boolean visible) {
        if (reported) {
            return;
        }
        if (visible && !timing) {
            timing = true;
            handler.postDelayed(visibleCheck, minVisibleTime);
        } else if (!visible && timing) {
            timing = false;
            handler.removeCallbacks(visibleCheck);
        }
    }

    private void onVisibleTimeElapsed() {
        // If the view is no longer visible enough, timing just ends, and a later visible draw
        // starts the full wait again.
        timing = false;
        if (isVisibleEnough()) {
            reported = true;
            // The tracker detaches before the listener runs.
            stop();
            if (onVisibleListener != null) {
                onVisibleListener.onVisible();
            }
        }
    }
}
