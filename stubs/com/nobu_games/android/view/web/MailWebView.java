// Stand-in for com.nobu_games.android.view.web.MailWebView (a WebView library that no registry
// serves). It is a plain android.webkit.WebView, so it really shows the HTML it is given.
package com.nobu_games.android.view.web;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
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

    /** Who hears about the text selection (action) mode of the view. */
    public interface ActionModeListener {
    }
}
