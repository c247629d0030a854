/*
 * Callbacks from the two-panel screen to its open-mail side, covering creation, layout, selection,
 * Back and state refresh.
 */
package ru.pelraro.ui;

import android.view.View;

/**
 * The open mail's side of a two-panel screen: the screen tells it of its own creation, of its
 * laid-out container, of the selected message and asks it first about Back.
 */
public interface MailViewContent {

    void onCreate();

    void onContainerLaidOut(View container);

    void onMessageSelected(boolean isSelected, boolean isOutbox);

    /** True when the mail view consumed Back. */
    boolean onBackPressed();

    void updateState();
}
