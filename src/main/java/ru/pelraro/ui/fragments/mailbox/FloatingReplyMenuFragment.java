/*
 * Creates a single image button in code and wires its tap to the listener's onReply. Two flags,
 * the fragment's enabled state and whether reply is allowed, may be set before or after the view
 * exists. updateButton applies both of them whenever either changes, and once more when the view
 * is made.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.my.mail.R;

/** The reply menu as one floating button over a list: a tap answers the sender. */
public class FloatingReplyMenuFragment extends BaseReplyMenuFragment {

    private View button;
    private boolean replyEnabled = true;
    private boolean enabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageButton view = new ImageButton(inflater.getContext());
        view.setImageResource(R.drawable.ic_bottom_action_reply);
        view.setContentDescription(getString(R.string.mailbox_reply_all_to_sender));
        return view;
    }

    @Override
    protected void onViewCreated2(View view) {
        button = view;
        button.setOnClickListener(v -> getActionHost().onReply());
        updateButton();
    }

    private void updateButton() {
        // Null until onViewCreated2, so setters called earlier only store their flag, and that
        // flag is applied later.
        if (button != null) {
            // Both flags must be true; if either is false, the button is disabled.
            button.setEnabled(enabled && replyEnabled);
        }
    }

    @Override
    public Mode getMode() {
        return Mode.FLOATING_ACTION_BUTTON;
    }

    @Override
    public void setActionsEnabled(boolean forwardEnable, boolean replyEnable) {
        replyEnabled = replyEnable;
        updateButton();
    }

    @Override
    public int getMenuHeight() {
        // Returns 0 before the view exists, and also before its first layout, since getHeight is 0
        // until then.
        return button == null ? 0 : button.getHeight();
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
        updateButton();
    }

    @Override
    public boolean isBackAllowed() {
        return true;
    }

    @Override
    public void setShowReplyAll(boolean isShown) {
        // one button: it answers the sender only
    }
}
