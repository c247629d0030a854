/*
 * One auth step: it exposes its fragment and layout, must be initialized, and reacts to theme
 * changes.
 */
package ru.pelraro.ui.auth.universal.view;

import androidx.fragment.app.Fragment;

import ru.pelraro.design.theme.AuthTheme;

public interface UniversalAuthStep {

    Fragment getFragment();

    int getLayout();

    void initialize();

    void onStateChanged(AuthTheme theme);
}
