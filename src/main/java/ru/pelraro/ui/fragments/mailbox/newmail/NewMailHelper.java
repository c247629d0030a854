/*
 * Holds only the fragment it was given, set once when the helper is built.
 */
package ru.pelraro.ui.fragments.mailbox.newmail;

import androidx.fragment.app.Fragment;

/**
 * Starts new mails (replies, forwards) on behalf of the screen that shows a message.
 */
public class NewMailHelper {

    private final Fragment fragment;

    public NewMailHelper(Fragment fragment) {
        this.fragment = fragment;
    }
}
