/*
 * A non-instantiable holder for one RecyclerView scroll listener that gives a
 * ToolbarScrollHelper.Tracker the vertical delta of each scroll and nothing else.
 */
package ru.pelraro.ui.toolbar;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import ru.pelraro.view.toolbar.ToolbarScrollHelper;

/**
 * Hands a list's scrolls to the screen's toolbar tracker.
 */
public final class ToolbarScroll {

    private ToolbarScroll() {
    }

    public static class ScrollListener extends RecyclerView.OnScrollListener {
        private final ToolbarScrollHelper.Tracker tracker;

        public ScrollListener(Activity activity, ToolbarScrollHelper.Tracker tracker) {
            this.tracker = tracker;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The delta keeps its sign: scrolling toward the list's end by 12 pixels reports 12,
            // and scrolling back reports -12.
            tracker.onScrolled(dy);
        }
    }
}
