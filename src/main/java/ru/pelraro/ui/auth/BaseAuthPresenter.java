package ru.pelraro.ui.auth;

import android.os.Bundle;

/**
 * What a login screen's presenter is told by its screen over the screen's life, besides the
 * error codes of failed sign-ins.
 */
public interface BaseAuthPresenter extends ErrorCodeHandler {

    /** The screen's views are made: the presenter drives this view from now on. */
    void onViewCreated(TwoStepAuthPresenter.View view);

    /** The screen is shown again (resumed). */
    void attachView();

    /** The screen is to be left. */
    void onBack();

    /** The look of the screen, which gives the layout the screen inflates. */
    TwoStepAuthPresenter.View.Theme getCurrentStep();

    /** The screen's sign-in has ended for good (the screen is destroyed). */
    void onDestroyAuth();

    /** The user has entered the login (phone or e-mail) and wants to go on. */
    void onPhoneEntered(String login);

    /** The screen is ready: the first step is shown, for the login the screen was opened with. */
    void onLoginEntered(String login, Bundle arguments);
}
