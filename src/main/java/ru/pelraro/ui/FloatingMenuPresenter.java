/*
 * Contract for the read screen's floating reply menu: the screen feeds it the mail's state through
 * updateActions and text selection through the action-mode calls.
 */
package ru.pelraro.ui;

/**
 * Drives the read screen's floating reply menu: it shows while the shown mail can be answered and
 * hides while the user selects text of the mail.
 */
public interface FloatingMenuPresenter {

    void onCreate();

    /**
     * @param isVisible      whether the menu is to show at all
     * @param isContentReady whether the mail's content has loaded
     * @param isActionMode   whether text of the mail is being selected
     * @param isOutbox       whether the mail waits in the outbox
     * @param canForward     whether the mail's folder lets it be forwarded
     * @param canReply       whether the mail's folder lets it be answered
     */
    void updateActions(boolean isVisible, boolean isContentReady, boolean isActionMode, boolean isOutbox,
                       boolean canForward, boolean canReply);

    void onActionModeStarted();

    void onActionModeFinished();

    /** Shows the menu again as the last update asked. */
    void refresh();

    /**
     * Hides the menu at once, whatever the last update asked.
     */
    void hide();
}
