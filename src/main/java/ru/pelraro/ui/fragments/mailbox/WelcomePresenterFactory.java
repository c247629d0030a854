/*
 * One create call per welcome screen, taking the view the presenter drives and a context.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;

import ru.pelraro.ui.auth.welcome.WelcomePresenter;

/**
 * Makes the presenter of a welcome screen; the app registers its factory with the Locator.
 */
public interface WelcomePresenterFactory {

    WelcomePresenter create(WelcomePresenter.WelcomeView view, Context context);
}
