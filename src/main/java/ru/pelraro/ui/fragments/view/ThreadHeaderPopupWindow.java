/*
 * Builds its rows once in the constructor, each row a padded text bound to one listener method; a
 * tap runs that method and then dismisses the popup.
 */
package ru.pelraro.ui.fragments.view;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.my.mail.R;

/**
 * The popup shown under a thread's header: the thread's actions (flag or unflag, delete, archive,
 * move). Choosing one runs it and closes the popup.
 */
public class ThreadHeaderPopupWindow extends PopupWindow {

    private final Activity activity;
    private final ThreadActionsListener listener;

    public ThreadHeaderPopupWindow(Activity activity, ThreadActionsListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // The flag state is read only here, so a popup kept after the flag changes still shows the
        // old title. A newly built popup shows the current state.
        addItem(content, listener.isFlagged() ? R.string.thread_action_unflag : R.string.thread_action_flag,
                listener::toggleFlag);
        addItem(content, R.string.thread_action_delete, listener::onDeleteClick);
        addItem(content, R.string.thread_action_archive, listener::onArchiveThread);
        addItem(content, R.string.thread_action_move, listener::onMoveToFolder);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A touch outside the popup dismisses it.
        setOutsideTouchable(true);
    }

    private void addItem(LinearLayout content, @StringRes int title, Runnable action) {
        TextView item = new TextView(activity);
        item.setText(title);
        item.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16 dp to pixels for the current density: 32 px at density 2 and 48 px at
        // density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(v -> {
            // The action runs before the dismiss, so it executes while the popup is still showing.
            action.run();
            dismiss();
        });
        content.addView(item);
    }
}
