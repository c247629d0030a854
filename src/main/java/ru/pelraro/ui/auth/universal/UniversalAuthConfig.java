/*
 * Settings for a two-step auth screen: its theme, the primary and secondary action views built
 * around an anchor view, and whether skipping is allowed.
 */
package ru.pelraro.ui.auth.universal;

import android.view.View;

import ru.pelraro.auth.ErrorView;
import ru.pelraro.ui.auth.TwoStepAuthPresenter;

public interface UniversalAuthConfig {

    TwoStepAuthPresenter.View.Theme getTheme();

    ErrorView createPrimaryAction(View anchor);

    ErrorView createSecondaryAction(View anchor);

    boolean isSkipAllowed();
}
