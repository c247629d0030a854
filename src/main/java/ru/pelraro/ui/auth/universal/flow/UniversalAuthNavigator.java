/*
 * Lets the auth flow display a fragment, passing along a fromStack flag.
 */
package ru.pelraro.ui.auth.universal.flow;

import androidx.fragment.app.Fragment;

public interface UniversalAuthNavigator {

    void showFragment(Fragment fragment, boolean fromStack);
}
