/*
 * Fits the shared login screen to an e-mail service: it supplies the layout, the host activity's
 * account type, a handler for sign-in messages and a source tag, and it routes a confirmed login
 * to the sign-in request. Control runs from proceedAfterHidingError to onNextStep and then to the
 * base class's proceedWithAccountType, which calls back submitWithType with the login's type; that
 * ends in authenticate and startLoginWithExtras. Subclasses change this path through the hooks
 * isMicrosoftLogin, getInvalidLoginText, onNextStep and authenticate.
 */
package ru.pelraro.ui.auth;

import android.os.Bundle;
import android.text.TextUtils;

import com.my.mail.R;

import ru.pelraro.auth.AccountListener;
import ru.pelraro.auth.AuthMessageHandler;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.auth.BaseLoginScreenFragment;
import ru.pelraro.auth.Message;

/**
 * The login screen of a mail service: login and password. Signing in goes through
 * {@link #onNextStep()} to {@link #authenticate}, which sends the AUTHENTICATE request with the
 * server parameters a previous step handed over (argument "need_send_server_params"). A password
 * handed over by a previous step (argument "BUNDLE_PARAM_PASSWORD") is filled in; a LOGIN_NEEDED
 * message fills in the login the sign-in asks for and moves to the password.
 */
public class EmailLoginScreenFragment extends BaseLoginScreenFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.login_fragment_email;
    }

    @Override
    protected String getAccountType() {
        // The host activity must implement AccountListener, or this cast throws
        // ClassCastException. requireActivity throws IllegalStateException when the fragment is
        // not attached.
        return ((AccountListener) requireActivity()).getAccountType2();
    }

    @Override
    protected Message.MessageHandler getMessageHandler() {
        return new AuthMessageHandler() {
            @Override
            public void onLoginNeeded(Message message) {
                // "authAccount" is the key AccountManager uses for an account name. An absent or
                // empty login leaves the typed text in place, and the focus moves to the password
                // in both cases.
                String login = message.getBundle().getString("authAccount");
                if (!TextUtils.isEmpty(login)) {
                    loginField.setText(login);
                }
                focusPasswordField();
            }
        };
    }

    @Override
    protected String getExtraFrom() {
        return "EmailLogin";
    }

    @Override
    protected void onViewsCreated() {
        Bundle args = getArguments();
        // The fragment may have no arguments. A missing or empty password leaves the field as the
        // layout made it.
        String password = args == null ? null : args.getString("BUNDLE_PARAM_PASSWORD");
        if (!TextUtils.isEmpty(password)) {
            passwordField.setText(password);
        }
    }

    /** The text shown for a login that can not be sent. */
    protected int getInvalidLoginText() {
        return super.getInvalidLoginTextId();
    }

    @Override
    protected int getInvalidLoginTextId() {
        // Routed through getInvalidLoginText, which gives the base text, so a subclass that
        // overrides that one method changes the message.
        return getInvalidLoginText();
    }

    /** Whether the login is a Microsoft one, which signs in through Microsoft's OAuth. */
    protected boolean isMicrosoftLogin() {
        return false;
    }

    @Override
    protected void proceedAfterHidingError() {
        errorView.hideError();
        // The error is hidden before the sign-in goes on, so it does not stay shown over the new
        // attempt.
        onNextStep();
    }

    /** The step after a valid login was entered: signing in with the login's type. */
    protected void onNextStep() {
        proceedWithAccountType();
    }

    @Override
    protected void submitWithType(Authenticator.Type type) {
        // When isMicrosoftLogin is true, OUTLOOK_OAUTH replaces whatever type was chosen for the
        // login. Here it is false, so the type passes through unchanged.
        Authenticator.Type authType = isMicrosoftLogin() ? Authenticator.Type.OUTLOOK_OAUTH : type;
        Bundle args = getArguments();
        // currentLogin and password are the base screen's fields. With no arguments, or no
        // "need_send_server_params" bundle, null is sent as the parameters.
        authenticate(currentLogin, password, authType, args == null ? null : args.getBundle("need_send_server_params"));
    }

    /** Asks the activity to sign in; {@code params} go along with the request. */
    protected void authenticate(String login, String password, Authenticator.Type authType, Bundle params) {
        startLoginWithExtras(login, password, authType, params);
    }
}
