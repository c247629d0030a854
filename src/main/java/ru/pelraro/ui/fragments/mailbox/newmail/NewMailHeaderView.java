/*
 * A layout that swaps the separate Cc and Bcc fields for the single collapsed Cc/Bcc field and
 * tells an optional listener. The copy field's visibility is the only record of this state, so
 * isCcBccExpanded reads it back instead of keeping a flag.
 */
package ru.pelraro.ui.fragments.mailbox.newmail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.my.mail.R;

/**
 * The header of the write screen: sender, recipients and subject. The copy and blind copy fields
 * stand collapsed in one "Cc/Bcc" field; a tap on it expands them, and the listener hears each
 * change.
 */
public class NewMailHeaderView extends LinearLayout {

    /** Hears the header's changes. */
    public interface HeaderViewListener {
        void onCcBccExpandChanged(boolean expanded);
    }

    private HeaderViewListener headerListener;

    public NewMailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The click listener is set only after inflation, once the collapsed field exists as a
        // child; a tap only expands, never collapses.
        super.onFinishInflate();
        findViewById(R.id.copy_blind_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setCcBccExpanded(true);
            }
        });
    }

    public void setHeaderListener(HeaderViewListener headerListener) {
        this.headerListener = headerListener;
    }

    public boolean isCcBccExpanded() {
        return findViewById(R.id.copy).getVisibility() == VISIBLE;
    }

    public void setCcBccExpanded(boolean expanded) {
        findViewById(R.id.copy_blind_copy).setVisibility(expanded ? GONE : VISIBLE);
        findViewById(R.id.copy).setVisibility(expanded ? VISIBLE : GONE);
        findViewById(R.id.blind_copy).setVisibility(expanded ? VISIBLE : GONE);
        // The listener hears every call, even one that leaves the state as it was; with no
        // listener set, the change is silent.
        if (headerListener != null) {
            headerListener.onCcBccExpandChanged(expanded);
        }
    }
}
