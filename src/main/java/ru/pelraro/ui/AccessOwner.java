package ru.pelraro.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * Whom an access event works for: it reaches its screen through the owner instead of holding the
 * screen itself, so a finished event keeps no destroyed screen alive.
 */
public interface AccessOwner {

    /** The activity of the owner, or null once it has been destroyed. */
    FragmentActivity getLifecycleActivity();
}
