/*
 * Contract between a two-step login presenter and its view. The presenter receives lifecycle
 * calls, login and password input, auth-type choices and state save/restore. It drives the view
 * through steps, errors, progress, focus and dismissal. PresenterCallbacks passes submitted
 * credentials, cancellation and auth-type changes outward. The view's Theme ties each look to the
 * layout resource it uses.
 */
package ru.pelraro.ui.auth;

import android.os.Bundle;
import android.text.TextUtils;

import com.my.mail.R;

import ru.pelraro.auth.Authenticator;

public interface TwoStepAuthPresenter extends BaseAuthPresenter {
    void attachView(View view);

    void onDetach();

    void onStart();

    void onStop();

    void onResume();

    void start(String login, Bundle arguments);
    void onForgotPassword();
    void onSmsRequested();
    void onCancelAuth();
    void onLoginChanged(String login);
    void onLoginEntered(String login);
    void onPasswordEntered(String password);
    void onAuthTypeSelected(String login, Authenticator.Type type);
    void onBackPressed();
    void onSaveState(Bundle outState);
    void restoreState(Bundle saveInstanceState);
    void reset();
    View.Theme getTheme();

    interface PresenterCallbacks {
        void onCredentialsSubmitted(final String password, final Authenticator.Type authType);
        void onCancelled();
        void onAuthTypeChanged(final Authenticator.Type authType);
    }

    interface View {
        void showProgress();
        void hideProgress();
        void showPasswordError(String errorMessage);
        void showLoginError(String errorMessage);
        void showStep(Step step);
        void showNextStep(Step nextStep);
        void showPreviousStep(Step step);
        void hideStep(Step step);
        void setLogin(String login);
        void clearFields();
        void showStepWithMessage(String message, Step nextStep);
        void focusField(FocusedField field);
        void showKeyboard();
        void dismiss();
        void restoreViewState(Bundle bundle);

        enum Step {
            LOGIN,
            PASSWORD,
            PASSWORD_WITHOUT_RESTORE,
            PASSWORD_WITH_SMS,
            /**
             * Its custom name makes toString return PASSWORD_WITH_SMS, so anything keyed on the
             * string form treats it like PASSWORD_WITH_SMS, while name() and ordinal still differ.
             */
            PASSWORD_WITH_SMS_REVERSED("PASSWORD_WITH_SMS");

            private final String mCustomName;

            /**
             * Constants without a custom name chain to the one-argument constructor with null.
             */
            Step() {
                this(null);
            }

            Step(final String customName) {
                mCustomName = customName;
            }

            @Override
            public String toString() {
                // TextUtils.isEmpty treats both null and an empty custom name as absent, so the
                // fallback is name(); for example, LOGIN prints as LOGIN.
                return TextUtils.isEmpty(mCustomName) ? name() : mCustomName;
            }
        }

        /**
         * Each theme stores the layout resource id returned by getLayoutId.
         */
        enum Theme {
            DEFAULT(R.layout.two_step),
            UNIVERSAL_WINDOW(R.layout.leeloo_universal_two_step_window);

            private final int mLayoutId;

            Theme(final int layoutId) {
                mLayoutId = layoutId;
            }

            public int getLayoutId() {
                return mLayoutId;
            }
        }
    }

    enum FocusedField {
        LOGIN,
        PASSWORD
    }
}
