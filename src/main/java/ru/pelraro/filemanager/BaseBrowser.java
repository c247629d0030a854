/*
 * Base activity for file pickers that keeps a selection-mode flag and one ToolbarMover serving as
 * both scroll tracker and controller. Grids register a BrowserHelper or GridListener, each of
 * which only reports whether its first row is fully visible. On each scroll the mover shows the
 * action bar when scrolling up or when any registered grid is at its top, and hides it when
 * scrolling down otherwise.
 */
package ru.pelraro.filemanager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.view.toolbar.ToolbarScrollHelper;

/**
 * A screen that browses the device's files in grids and selects some of them: it keeps the
 * selection mode and moves its toolbar as the grids scroll.
 */
public abstract class BaseBrowser extends AppCompatActivity implements SelectionController<SelectedFileInfo> {

    /**
     * One object fills both roles, so listeners added through the controller and callbacks
     * registered through the tracker share one list.
     */
    private final ToolbarMover mover = new ToolbarMover();
    private boolean selectionMode;

    public ToolbarScrollHelper.Tracker getScrollTracker() {
        return mover;
    }

    public ToolbarScrollHelper.Controller getScrollController() {
        return mover;
    }

    @Override
    public void setSelectionMode(boolean enabled) {
        selectionMode = enabled;
        // Makes the options menu get prepared again, so it can reflect the new mode.
        invalidateOptionsMenu();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /** Whether more than one file may be selected. */
    public abstract boolean isMultiSelect();

    /** Whether the grid's first row is in full view. */
    private static boolean isAtTop(GridLayoutManager layout, RecyclerView.Adapter<?> adapter) {
        // An empty grid counts as at its top. Otherwise position 0 must be fully visible, so a
        // first row that is only partly shown counts as scrolled.
        return adapter.getItemCount() == 0 || layout.findFirstCompletelyVisibleItemPosition() == 0;
    }

    /** A folders grid as the toolbar tracker sees it. */
    public static class BrowserHelper implements ToolbarScrollHelper.Callback {
        private final GridLayoutManager layout;
        private final RecyclerView.Adapter<?> adapter;

        public BrowserHelper(GridLayoutManager layout, RecyclerView.Adapter<?> adapter) {
            this.layout = layout;
            this.adapter = adapter;
        }

        @Override
        public boolean isAtTop() {
            return BaseBrowser.isAtTop(layout, adapter);
        }
    }

    /** A files grid as the toolbar controller sees it. */
    public static class GridListener implements ToolbarScrollHelper.Listener {
        private final GridLayoutManager layout;
        private final RecyclerView.Adapter<?> adapter;

        public GridListener(GridLayoutManager layout, RecyclerView.Adapter<?> adapter) {
            this.layout = layout;
            this.adapter = adapter;
        }

        @Override
        public boolean isAtTop() {
            return BaseBrowser.isAtTop(layout, adapter);
        }
    }

    /**
     * An inner class rather than static, because it reaches the activity's action bar through
     * getSupportActionBar.
     */
    private class ToolbarMover implements ToolbarScrollHelper.Tracker, ToolbarScrollHelper.Controller {
        private final List<ToolbarScrollHelper.Callback> lists = new ArrayList<>();

        @Override
        public void register(ToolbarScrollHelper.Callback callback) {
            lists.add(callback);
        }

        @Override
        public void unregister(ToolbarScrollHelper.Callback callback) {
            lists.remove(callback);
        }

        @Override
        public void addListener(ToolbarScrollHelper.Listener listener) {
            // Listeners go into the same list as callbacks, because a Listener is accepted where a
            // Callback is expected.
            register(listener);
        }

        @Override
        public void removeListener(ToolbarScrollHelper.Listener listener) {
            unregister(listener);
        }

        @Override
        public void onScrolled(int dy) {
            ActionBar bar = getSupportActionBar();
            if (bar == null) {
                return;
            }
            boolean atTop = false;
            for (ToolbarScrollHelper.Callback list : lists) {
                // ORed over all grids, so one grid at its top is enough to keep the bar shown;
                // with no grids registered the value stays false.
                atTop |= list.isAtTop();
            }
            // For example, dy of -5 shows the bar, dy of 12 with no grid at its top hides it, and
            // dy of 0 with no grid at its top leaves it as it is.
            if (dy < 0 || atTop) {
                bar.show();
            } else if (dy > 0) {
                bar.hide();
            }
        }
    }
}
