// Stand-in for com.nobu_games.android.view.web.MailWebView (a WebView library that no registry
// serves). It is a plain android.webkit.WebView, so it really shows the HTML it is given.
package com.nobu_games.android.view.web;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

/**
 * The web view that shows a mail body.
 */
public class MailWebView extends WebView {

    public MailWebView(Context context) {
        super(context);
    }

    public MailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private final List<ActionModeListener> actionModeListeners = new ArrayList<>();

    /** Adds one who hears about the text selection (action) mode of the view. */
    public void addActionModeListener(ActionModeListener listener) {
        actionModeListeners.add(listener);
    }

    /**
     * Tells the listeners when the text selection (action) mode starts and when it ends, around
     * the callback that the web view started it with.
     */
    @Override
    public ActionMode startActionMode(final ActionMode.Callback callback, int type) {
        for (ActionModeListener listener : new ArrayList<>(actionModeListeners)) {
            listener.onActionModeStarted();
        }
        return super.startActionMode(new ActionMode.Callback2() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return callback.onCreateActionMode(mode, menu);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return callback.onPrepareActionMode(mode, menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return callback.onActionItemClicked(mode, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                callback.onDestroyActionMode(mode);
                for (ActionModeListener listener : new ArrayList<>(actionModeListeners)) {
                    listener.onActionModeFinished();
                }
            }

            @Override
            public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
                if (callback instanceof ActionMode.Callback2) {
                    ((ActionMode.Callback2) callback).onGetContentRect(mode, view, outRect);
                } else {
                    super.onGetContentRect(mode, view, outRect);
                }
            }
        }, type);
    }

    /** Who hears about the text selection (action) mode of the view. */
    public interface ActionModeListener {

        default void onActionModeStarted() {
        }

        default void onActionModeFinished() {
        }
    }
}
