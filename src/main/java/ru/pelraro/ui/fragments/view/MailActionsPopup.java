/*
 * Builds its vertical list once in the constructor from the item titles, in their order; later
 * changes to the items do not show.
 */
package ru.pelraro.ui.fragments.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A drop-down list of the actions on a message; choosing one closes it.
 */
public class MailActionsPopup extends PopupWindow {

    /** Who the popup's actions are for. */
    public interface OnActionListener {
    }

    private final OnActionListener listener;

    public MailActionsPopup(Context context, PopupItems items, OnActionListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (String title : items.getTitles()) {
            TextView item = new TextView(context);
            item.setText(title);
            // A click on any item dismisses the popup.
            item.setOnClickListener(v -> dismiss());
            list.addView(item);
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key events, and a Back press or a touch outside dismisses
        // it.
        setFocusable(true);
    }
}
