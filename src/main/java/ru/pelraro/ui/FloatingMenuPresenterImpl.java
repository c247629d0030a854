/*
 * Shows or hides the reply menu fragment's view from two flags: visible comes from updateActions
 * and actionMode from the action-mode calls, and refresh shows the view only while visible holds
 * and actionMode does not. The menu's enabled state and its actions are set directly on the
 * fragment.
 */
package ru.pelraro.ui;

import android.view.View;

import ru.pelraro.ui.fragments.mailbox.FloatingReplyMenuFragment;

/**
 * The floating menu of the read screen as its reply menu fragment shows it: disabled until the
 * mail has loaded, with only the actions its folder grants; a mail in the outbox, or text being
 * selected, hides it.
 */
public class FloatingMenuPresenterImpl implements FloatingMenuPresenter {

    private final FloatingReplyMenuFragment menu;
    private boolean visible;
    private boolean actionMode;

    public FloatingMenuPresenterImpl(FloatingReplyMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onCreate() {
        if (menu != null) {
            menu.setEnabled(false);
        }
    }

    @Override
    public void updateActions(boolean isVisible, boolean isContentReady, boolean isActionMode, boolean isOutbox,
                              boolean canForward, boolean canReply) {
        // Example: isVisible true and isOutbox false give visible true; the menu then shows unless
        // text is being selected.
        visible = isVisible && !isOutbox;
        actionMode = isActionMode;
        if (menu != null) {
            menu.setEnabled(isContentReady);
            menu.setActionsEnabled(canForward, canReply);
        }
        refresh();
    }

    @Override
    public void onActionModeStarted() {
        actionMode = true;
        refresh();
    }

    @Override
    public void onActionModeFinished() {
        actionMode = false;
        refresh();
    }

    @Override
    public void refresh() {
        setShown(visible && !actionMode);
    }

    @Override
    public void hide() {
        // Both flags are left as they are, so the next refresh or update may show the menu again.
        setShown(false);
    }

    private void setShown(boolean shown) {
        View view = menu == null ? null : menu.getView();
        // With no menu or no view yet, showing and hiding do nothing; GONE means the hidden menu
        // takes no room.
        if (view != null) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
