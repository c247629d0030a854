package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;

/**
 * Told about the plates (the action cards shown over a mail list): when they were shown, and when
 * their state is saved into the list's saved-state bundle.
 */
public interface PlatesListener {

    void onPlatesShown();

    void onPlatesStateSaved(Bundle outState);
}
