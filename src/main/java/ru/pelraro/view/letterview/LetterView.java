/*
 * setLabel rebuilds the row so that the label is child 0 and the lead view child 1, with the
 * address views expected after them; clear relies on that order and removes everything from index
 * 2 on.
 */
package ru.pelraro.view.letterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The view of a message's addresses (from, cc) in the message view's header.
 */
public class LetterView extends LinearLayout {

    public LetterView(Context context) {
        super(context);
    }

    public LetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Puts the line's label first, then the view that leads the addresses (a bare placeholder takes no room). */
    public void setLabel(View label, View lead) {
        removeAllViews();
        addView(label);
        addView(lead, lead.getLayoutParams() != null ? lead.getLayoutParams() : new LayoutParams(0, 0));
    }

    /** Removes the address views, keeping the label and the lead view. */
    public void clear() {
        // With five children the call removes three, leaving the label and the lead; with two or
        // fewer children nothing is removed.
        if (getChildCount() > 2) {
            removeViews(2, getChildCount() - 2);
        }
    }
}
