// Stand-in for com.nobu_games.android.view.web.MailMessageContainer (a WebView library that no
// registry serves): the vertically scrolling container that holds a mail's header, body and footer.
package com.nobu_games.android.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MailMessageContainer extends ScrollView {

    public MailMessageContainer(Context context) {
        super(context);
    }

    public MailMessageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailMessageContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
