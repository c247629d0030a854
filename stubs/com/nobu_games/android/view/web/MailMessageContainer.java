// Stand-in for com.nobu_games.android.view.web.MailMessageContainer (a WebView library that no
// registry serves): the vertically scrolling container that holds a mail's header, body and footer.
package com.nobu_games.android.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class MailMessageContainer extends ScrollView {

    private final LinearLayout content;
    private final MailWebView webView;

    public MailMessageContainer(Context context) {
        this(context, null);
    }

    public MailMessageContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MailMessageContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One column: the header set by setHeader, then the mail's web view.
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        webView = new MailWebView(context);
        content.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The web view that shows the mail's body. */
    public MailWebView getWebView() {
        return webView;
    }

    /** Puts the mail's header above its body, in place of an earlier one. */
    public void setHeader(View header) {
        if (content.getChildAt(0) != webView) {
            content.removeViewAt(0);
        }
        content.addView(header, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The current scroll position of the container, in pixels from the top. */
    public int getScrollContainerY() {
        return getScrollY();
    }

    /** The largest scroll position: the content's height less the visible height. */
    public int getMaxScrollContainerY() {
        if (getChildCount() == 0) {
            return 0;
        }
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, getChildAt(0).getHeight() - visible);
    }
}
