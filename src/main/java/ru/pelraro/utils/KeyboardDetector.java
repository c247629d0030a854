/*
 * Watches an activity's content view from construction until release, turning global layout passes
 * into keyboard open and close events for a listener. keyboardShown starts false, so only an
 * opening keyboard, or a later close, produces a call.
 */
package ru.pelraro.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes in an activity: after each layout of the
 * activity's content, the visible part of the window is compared with the whole content; when
 * more than a quarter of it is covered, the keyboard is taken as open. The listener hears only
 * the changes; {@link #release()} stops the watching.
 */
public class KeyboardDetector {

    /** Part of the content's height that, covered, means the keyboard is open. */
    private static final float KEYBOARD_MIN_PART = 0.25f;

    /** What the login screen does while the keyboard is closed or open. */
    public interface KeyboardListener {
        /** The keyboard closed: there is room for the add-account row again. */
        void showAddAccount();

        /** The keyboard opened over the screen: the add-account row makes way. */
        void hideAddAccount();
    }

    private final View rootView;
    /**
     * Kept in a field so that release removes the very listener that was added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::onLayout;
    private KeyboardListener listener;
    private boolean keyboardShown;

    private KeyboardDetector(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public static KeyboardDetector create(Activity activity) {
        return new KeyboardDetector(activity.findViewById(android.R.id.content));
    }

    /** The listener that hears the changes from now on; null for none. */
    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    private void onLayout() {
        int height = rootView.getRootView().getHeight();
        // The height is zero before the window is measured; such passes are skipped and the state
        // stays as it was.
        if (height == 0) {
            return;
        }
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        // For example, a 2000 px root whose visible frame ends at 1400 has 600 px covered, more
        // than 500, so the keyboard counts as open; ending at 1600 leaves only 400 px covered.
        boolean shown = height - visible.bottom > height * KEYBOARD_MIN_PART;
        // Only a change of state reaches the listener, so repeated layouts with the keyboard open
        // call hideAddAccount once.
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (listener != null) {
                if (shown) {
                    listener.hideAddAccount();
                } else {
                    listener.showAddAccount();
                }
            }
        }
    }
}
