/*
 * Base class for the reply menus. Subclasses build their view in onViewCreated2 and state their
 * Mode, enabled state, height and back handling. This class finds the action listener and the fast
 * reply presenter factory on the activity. The listener is resolved in onAttach, so getActionHost
 * is already set before any view callback runs.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyPresenter;
import ru.pelraro.utils.TypeCasts;

/**
 * The reply actions under an open message (reply, reply all, forward): a bottom line or a floating
 * button. The screen that shows it hears the actions as its {@link ReplyActionsListener}.
 */
public abstract class BaseReplyMenuFragment extends Fragment {

    public enum Mode {
        BOTTOM_LINE,
        FLOATING_ACTION_BUTTON
    }

    /** The screen that answers the menu's actions. */
    public interface ReplyActionsListener {

        void onReply();

        void onReplyAll();

        void onForward();

        void onFloatingMenuClosed();
    }

    private ReplyActionsListener actionHost;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Looked up once per attach, from the attaching context.
        actionHost = TypeCasts.checkedCastTo(context, ReplyActionsListener.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclass setup runs after the superclass's onViewCreated and receives only the view.
        onViewCreated2(view);
    }

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    protected ReplyActionsListener getActionHost() {
        return actionHost;
    }

    /** The fast reply's presenter comes from the screen when it makes one. */
    protected FastReplyPresenter.Factory getPresenterFactory() {
        // Looked up on every call, so it follows the current activity; before attach, getActivity
        // gives null.
        return TypeCasts.castOrNull(getActivity(), FastReplyPresenter.Factory.class);
    }

    public Mode getReplyMode() {
        // Same value as getMode, offered under a public name.
        return getMode();
    }

    protected abstract void onViewCreated2(View view);

    public abstract Mode getMode();

    public abstract void setActionsEnabled(boolean forwardEnable, boolean replyEnable);

    public abstract int getMenuHeight();

    public abstract void setEnabled(boolean isEnabled);

    public abstract boolean isBackAllowed();

    public abstract void setShowReplyAll(boolean isShown);
}
