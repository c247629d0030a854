/*
 * A non-instantiable holder for one RecyclerView scroll listener that passes only the vertical
 * delta of each scroll to a ToolbarScrollHelper.Controller.
 */
package ru.pelraro.ui.toolbar;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import ru.pelraro.view.toolbar.ToolbarScrollHelper;

/**
 * Hands a list's scrolls to the screen's toolbar controller.
 */
public final class ScrollEvents {

    private ScrollEvents() {
    }

    public static class Listener extends RecyclerView.OnScrollListener {
        private final ToolbarScrollHelper.Controller controller;

        public Listener(Activity activity, ToolbarScrollHelper.Controller controller) {
            this.controller = controller;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // dy is handed on as is: a 30-pixel scroll toward the list's end arrives as 30, and
            // one back toward its start arrives as -30.
            controller.onScrolled(dy);
        }
    }
}
