/*
 * Keeps the two-step login state: the trimmed login, whether it is empty, the current step, and
 * whether that step came from saved state. Screen events become step changes through openStep,
 * which records the step even without a view. The back events onStop, onBackPressed and reset all
 * pass through goBack. onSaveState and restoreState round-trip the login and the step, and
 * handleErrorCode reacts only to the too-many-attempts code. The view is optional throughout:
 * onDetach and onDestroyAuth clear it, and every view call checks it first.
 */
package ru.pelraro.ui.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.auth.BaseLoginScreenFragment;
import ru.pelraro.util.DeviceFeatures;

/**
 * The two-step login: first the login, then, for a valid e-mail, the password step. A login whose
 * domain signs in through OAuth skips the password and goes to the screen's OAuth sign-in. Back
 * on a password step returns to the login step; back on the login step leaves the screen. The
 * login and step survive the screen's recreation through the saved state.
 * <p>
 * The sign-in itself is sent by the screen (through the login activity's sign-in); the presenter
 * only tells the screen which step to show and what to do next.
 */
public class TwoStepAuthPresenterImpl implements TwoStepAuthPresenter {

    /**
     * Saved-state keys; the step is stored by its enum name.
     */
    static final String KEY_LOGIN = "two_step_login";
    static final String KEY_STEP = "two_step_step";
    /** The error code of a sign-in refused after too many attempts. */
    static final int ERROR_CODE_TOO_MANY_ATTEMPTS = 601;

    /**
     * Only used to ask whether SMS sign-in is enabled.
     */
    private final Context appContext;
    private final PresenterCallbacks callbacks;
    private final View.Theme theme;
    private View view;
    /**
     * Never null: updateLogin turns null into "".
     */
    private String login = "";
    /**
     * Only setLogin changes this; onLoginChanged and restoreState leave it as it was.
     */
    private boolean loginEmpty = true;
    /**
     * Null until a step is opened or restored, and then goBack treats it like the login step.
     */
    private View.Step currentStep;
    /**
     * Once set, onLoginEntered reopens the saved step instead of judging the initial login.
     */
    private boolean restored;

    /** {@code appContext}: the application's context, as every login presenter is made with. */
    public TwoStepAuthPresenterImpl(Context appContext, PresenterCallbacks callbacks, View.Theme theme) {
        this.appContext = appContext;
        this.callbacks = callbacks;
        this.theme = theme;
    }

    @Override
    public void onViewCreated(View view) {
        this.view = view;
    }

    @Override
    public void attachView(View view) {
        this.view = view;
    }

    /** Puts the focus back into the field of the shown step. */
    @Override
    public void attachView() {
        if (view != null && currentStep != null) {
            // Any step other than the login step focuses the password field, including
            // PASSWORD_WITH_SMS.
            view.focusField(currentStep == getLoginStep() ? FocusedField.LOGIN : FocusedField.PASSWORD);
        }
    }

    @Override
    public void onDetach() {
        view = null;
    }

    @Override
    public void onDestroyAuth() {
        view = null;
    }

    /** The sign-in of the password step starts; the screen sends it itself. */
    @Override
    public void onStart() {
    }

    /** The toolbar's back. */
    @Override
    public void onStop() {
        goBack();
    }

    /** The add-account row: a new account is registered instead of signing in. */
    @Override
    public void onResume() {
        if (view != null) {
            view.clearFields();
        }
    }

    @Override
    public void start(String login, Bundle arguments) {
        onLoginEntered(login, arguments);
    }

    @Override
    public void onLoginEntered(String initialLogin, Bundle arguments) {
        // After recreation the saved step wins, so the user is not sent back to the login step.
        if (restored && currentStep != null) {
            openStep(currentStep);
            return;
        }
        setLogin(initialLogin);
        if (!loginEmpty && BaseLoginScreenFragment.isValidEmail(login)
                && !Authenticator.getAuthType(login, null).isOAuth()) {
            openPasswordStep();
        } else {
            openLoginStep(null);
        }
    }

    /** The account shown on the password step was tapped: another login may be entered. */
    @Override
    public void onForgotPassword() {
        // The current login is passed in, so it stays filled in on the login step.
        openLoginStep(login);
    }

    /** The login signs in with a code sent by SMS instead of the password. */
    @Override
    public void onSmsRequested() {
        if (view != null) {
            view.setLogin(login);
        }
    }

    @Override
    public void onCancelAuth() {
        callbacks.onCancelled();
    }

    @Override
    public void onLoginChanged(String login) {
        // Kept untrimmed; trimming and the empty flag wait for onPhoneEntered.
        updateLogin(login);
    }

    @Override
    public void onLoginEntered(String login) {
        onPhoneEntered(login);
    }

    /**
     * An invalid e-mail stays on the login step with its error; an OAuth domain's login goes to
     * the screen's OAuth sign-in; any other login goes on to the password.
     */
    @Override
    public void onPhoneEntered(String login) {
        // The login is stored before the view check, so it is kept even while no view is attached.
        setLogin(login);
        if (view == null) {
            return;
        }
        if (loginEmpty || !BaseLoginScreenFragment.isValidEmail(this.login)) {
            // The step is not recorded, so currentStep stays what it was.
            view.showPreviousStep(getLoginStep());
            return;
        }
        Authenticator.Type type = Authenticator.getAuthType(this.login, null);
        if (type.isOAuth()) {
            // No step is opened; the callbacks choose the OAuth sign-in.
            callbacks.onAuthTypeChanged(type);
        } else {
            openPasswordStep();
        }
    }

    /** The password-restore link: the restore page is opened for the failed (or else the entered) login. */
    @Override
    public void onPasswordEntered(String failedLogin) {
        if (view != null) {
            // An empty or null failedLogin falls back to the current login.
            view.showPasswordError(TextUtils.isEmpty(failedLogin) ? login : failedLogin);
        }
    }

    /** A token (such as an aimsid) that signs in by itself, with the given type (null: the default). */
    @Override
    public void onAuthTypeSelected(String token, Authenticator.Type type) {
        callbacks.onCredentialsSubmitted(token, type);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onBack() {
        if (view != null) {
            view.dismiss();
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        // The login is always written, even when it is empty; the step only once one was opened.
        outState.putString(KEY_LOGIN, login);
        if (currentStep != null) {
            outState.putString(KEY_STEP, currentStep.name());
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // The empty flag is not restored here; the next setLogin recomputes it.
        updateLogin(savedInstanceState.getString(KEY_LOGIN));
        String step = savedInstanceState.getString(KEY_STEP);
        if (step != null) {
            // valueOf throws IllegalArgumentException for an unknown name, but only names written
            // by onSaveState arrive here.
            currentStep = View.Step.valueOf(step);
            restored = true;
        }
    }

    /** The device's back. */
    @Override
    public void reset() {
        goBack();
    }

    @Override
    public View.Theme getTheme() {
        return theme;
    }

    @Override
    public View.Theme getCurrentStep() {
        // Returns the construction theme, the same value as getTheme.
        return theme;
    }

    @Override
    public void handleErrorCode(int errorCode) {
        if (view != null && errorCode == ERROR_CODE_TOO_MANY_ATTEMPTS) {
            // currentStep is passed as it is and may be null. Any other error code is ignored.
            view.showNextStep(currentStep);
        }
    }

    protected View.Step getLoginStep() {
        return View.Step.LOGIN;
    }

    protected void openStep(View.Step step) {
        // Recorded before the view check, so a later save or attachView still sees the step.
        currentStep = step;
        if (view != null) {
            view.showStepWithMessage(login, step);
        }
    }

    /** The login step, with the given login filled in when there is one. */
    protected void openLoginStep(String fromState) {
        if (fromState != null) {
            // Null keeps the current login in place.
            updateLogin(fromState);
        }
        openStep(getLoginStep());
    }

    protected void openSmsStep() {
        openStep(View.Step.PASSWORD_WITH_SMS);
    }

    protected void openPasswordStep() {
        // Chooses between the SMS variant and the plain password step on each opening.
        if (DeviceFeatures.isSmsSignInEnabled(appContext)) {
            openSmsStep();
        } else {
            openStep(View.Step.PASSWORD);
        }
    }

    /** A login typed or handed in: it is kept trimmed, and whether it is empty is noted. */
    protected void setLogin(String loginInput) {
        // null and "   " both become "", which marks the login as empty.
        String trimmed = loginInput == null ? "" : loginInput.trim();
        setLoginEmpty(trimmed.isEmpty());
        updateLogin(trimmed);
    }

    protected void setLoginEmpty(boolean empty) {
        loginEmpty = empty;
    }

    protected void updateLogin(String login) {
        this.login = login == null ? "" : login;
    }

    /** Back from a password step returns to the login; back from the login leaves the screen. */
    private void goBack() {
        // A null step counts as the login step, so back then leaves the screen.
        if (currentStep != null && currentStep != getLoginStep()) {
            openLoginStep(null);
        } else {
            onBack();
        }
    }
}
