package ru.pelraro.ui.drawer.folders;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A folder section of the drawer: its text is the section's unread counter.
 */
public class FolderSectionView extends TextView {

    public FolderSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The unread count shown; 0 while no count is shown. */
    public Integer getCounterValue() {
        CharSequence text = getText();
        return text.length() > 0 && TextUtils.isDigitsOnly(text) ? Integer.valueOf(text.toString()) : 0;
    }
}
