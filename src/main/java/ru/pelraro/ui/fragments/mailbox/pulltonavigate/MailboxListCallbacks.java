/*
 * Takes from outside the animation delegate whose progress follows the pull.
 */
package ru.pelraro.ui.fragments.mailbox.pulltonavigate;

/**
 * Told of what the user does with the pull-to-navigate row of a mail list.
 */
public interface MailboxListCallbacks {

    void injectAnimationDelegate(PullAnimationDelegate animationDelegate);
}
