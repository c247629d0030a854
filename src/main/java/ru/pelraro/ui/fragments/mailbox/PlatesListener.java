/*
 * Callbacks from the plates to their host list, plus a default method that builds the navigator
 * for a given activity.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.app.Activity;
import android.os.Bundle;

import ru.pelraro.ui.fragments.mailbox.plates.PlatesNavigator;

/**
 * Told about the plates (the action cards shown over a mail list): when they were shown, and when
 * their state is saved into the list's saved-state bundle.
 */
public interface PlatesListener {

    void onPlatesShown();

    void onPlatesStateSaved(Bundle outState);

    /** What the plates open their targets (payment pages ...) with, from the hosting activity. */
    default PlatesNavigator getPlatesNavigator(Activity activity) {
        // A fresh navigator on every call; an implementer may override this to supply its own.
        return new PlatesNavigator(activity);
    }
}
