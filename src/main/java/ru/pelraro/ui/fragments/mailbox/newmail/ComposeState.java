package ru.pelraro.ui.fragments.mailbox.newmail;

/**
 * The state of the mail being composed on a screen, handed to that screen's web view client.
 */
public class ComposeState {
}
