/*
 * Connects the account manager to the app's sign-in. The response from the intent is told on
 * create that the request continues, and finish gives it exactly one answer: the stored result, or
 * a cancellation. A sign-in request, whether from a screen's AUTHENTICATE message or from a
 * subclass, first checks whether the login already has an account of this type. If it does, the
 * flow switches to that account; otherwise the headless login fragment runs the sign-in. Both
 * paths set the result before the activity finishes, so finish reports success in either case.
 */
package ru.pelraro.auth;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import ru.pelraro.registration.ui.AuthDelegate;

/**
 * A screen that signs an account in for the account manager. It is started with the
 * authenticator's response in its intent (AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE):
 * when it finishes, the response gets the result set by {@link #setAccountAuthenticatorResult}
 * (the signed-in account), or is told that the login was cancelled.
 * <p>
 * The sign-in itself runs in the activity's login fragment ({@link #getLoginFragment()}), which
 * the screens reach with an AUTHENTICATE message; it reports back through
 * {@link #onAuthSucceeded(Bundle)}.
 */
public abstract class BaseAuthActivity extends BaseToolbarActivity implements MessageReceiver, AccountListener, ActivityCallbacks {

    /**
     * The login fragment is looked up by this tag, so an existing fragment is found instead of a
     * second one being added.
     */
    static final String LOGIN_FRAGMENT_TAG = "auth_login_fragment";

    /** Runs the login flow ({@link #startLoginExperiment()}) once per intent. */
    protected final LoginFlowHandler loginFlowHandler = new LoginFlowHandler(new Runnable() {
        @Override
        public void run() {
            startLoginExperiment();
        }
    });

    /**
     * Null when the activity was not started by the account manager; finish then reports nothing.
     */
    private AccountAuthenticatorResponse authenticatorResponse;
    /**
     * Null until a sign-in or an account switch succeeds; still null at finish means the login was
     * cancelled.
     */
    private Bundle authenticatorResult;
    private AuthDelegate authDelegate;
    /**
     * Can be replaced through setLoginChecker; checkAccountAlreadyLogin always reads it through
     * the getter, so a replacement applies to the next request.
     */
    private LoginChecker loginChecker = new LoginChecker();

    protected abstract AuthDelegate createDelegate();

    protected abstract AuthLoginFragment createLoginFragment(String fragmentTag, Bundle loginData);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (authenticatorResponse != null) {
            // Tells the account manager's caller that this activity is now handling the request.
            authenticatorResponse.onRequestContinued();
        }
    }

    /** The result that the account manager's caller gets when this activity finishes. */
    public final void setAccountAuthenticatorResult(Bundle result) {
        authenticatorResult = result;
    }

    @Override
    public void finish() {
        // Answers only once: the response is cleared afterwards, so a second finish sends nothing.
        if (authenticatorResponse != null) {
            if (authenticatorResult != null) {
                authenticatorResponse.onResult(authenticatorResult);
            } else {
                // No result set means the user left without signing in.
                authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            authenticatorResponse = null;
        }
        super.finish();
    }

    /**
     * The activity's auth delegate. When it ends the login with an account already on the
     * device, that account is also the result that the account manager's caller gets.
     */
    public AuthDelegate getAuthDelegate() {
        // Built on first use and cached, so createDelegate runs at most once per activity.
        if (authDelegate == null) {
            final AuthDelegate delegate = createDelegate();
            authDelegate = new AuthDelegate() {
                @Override
                public String getAccountType() {
                    return delegate.getAccountType();
                }

                @Override
                public void switchToAccount(String login, Activity activity) {
                    // The result is set before the wrapped delegate runs, so if that delegate
                    // finishes this activity, finish already has the account to report.
                    Bundle result = new Bundle();
                    result.putString(AccountManager.KEY_ACCOUNT_NAME, login);
                    result.putString(AccountManager.KEY_ACCOUNT_TYPE, delegate.getAccountType());
                    setAccountAuthenticatorResult(result);
                    delegate.switchToAccount(login, activity);
                }
            };
        }
        return authDelegate;
    }

    public LoginChecker getLoginChecker() {
        return loginChecker;
    }

    public void setLoginChecker(LoginChecker loginChecker) {
        this.loginChecker = loginChecker;
    }

    /** The headless fragment that signs in; made and added on first use. */
    public AuthLoginFragment getLoginFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Looked up by tag first, so a fragment that is already in the manager, for example one
        // restored after recreation, is reused.
        AuthLoginFragment fragment = (AuthLoginFragment) fm.findFragmentByTag(LOGIN_FRAGMENT_TAG);
        if (fragment == null) {
            // The intent's extras become the fragment's login data.
            fragment = createLoginFragment(LOGIN_FRAGMENT_TAG, getIntent().getExtras());
            // Committed at once so the fragment is attached before the caller uses it, and the
            // commit goes through even after the activity has saved its state.
            fm.beginTransaction().add(fragment, LOGIN_FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /** Whether the login already has its account of this activity's type on the device. */
    protected boolean checkAccountAlreadyLogin(String login) {
        return getLoginChecker().isAlreadyLoggedIn(this, login, getAuthDelegate().getAccountType());
    }

    /** Signs the login in with the given type; null login and password let the type's own screen ask for them. */
    protected void startAuthenticate(String login, String password, Authenticator.Type type) {
        Bundle data = new Bundle();
        data.putString(AccountManager.KEY_ACCOUNT_NAME, login);
        data.putString(AccountManager.KEY_PASSWORD, password);
        data.putString("mailru_accountType", type.toString());
        startAuthenticate(data);
    }

    private void startAuthenticate(Bundle data) {
        String login = data.getString(AccountManager.KEY_ACCOUNT_NAME);
        // A null or empty login skips the check; for example, a web sign-in with no login yet goes
        // straight to the fragment.
        if (!TextUtils.isEmpty(login) && checkAccountAlreadyLogin(login)) {
            // An existing account ends the flow here, and the fragment is never started.
            switchToAccount(login);
            return;
        }
        getLoginFragment().startLogin(data);
    }

    /** The web sign-in of an OAuth type, for the login (may be empty). */
    protected void startWebView(String accountType, String login) {
        // accountType must be the name of an Authenticator.Type constant, otherwise valueOf throws
        // IllegalArgumentException; the password is always null here.
        startAuthenticate(login, null, Authenticator.Type.valueOf(accountType));
    }

    /** The login fragment signed the account in: the result goes to the account manager. */
    protected void onAuthSucceeded(Bundle parameters) {
        // The same bundle goes to the account manager at finish and to the calling activity as
        // result extras.
        setAccountAuthenticatorResult(parameters);
        setResult(RESULT_OK, new Intent().putExtras(parameters));
        // The result must be set before this call, because the default showNextScreen finishes at
        // once.
        showNextScreen();
    }

    /** After a successful sign-in: the activity closes. */
    protected void showNextScreen() {
        finish();
    }

    /** A registration failed: the activity closes. */
    protected void onFailRegistration() {
        finish();
    }

    /** Ends the login with an account already on the device, as the auth delegate does it. */
    @Override
    public void switchToAccount(String accountName) {
        getAuthDelegate().switchToAccount(accountName, this);
    }

    /** Leaves the welcome screen, which lies over the login screen, for that screen. */
    @Override
    public void startLogin() {
        // Pops only the top back-stack entry; when the back stack is empty nothing happens.
        getSupportFragmentManager().popBackStack();
    }

    /** The login flow for the current intent: the service chooser and the screen the intent asks for. */
    public void startLoginExperiment() {
        // The chooser check runs before the screen the intent asks for is handled.
        shouldShowServiceChooser();
        handleLoginIntent(getIntent());
    }

    public AppAuthDelegate createAppAuthDelegate(Bundle extras) {
        return new AppAuthDelegate(extras);
    }

    public VKConnectDelegate createVKConnectDelegate() {
        return new VKConnectDelegate(this);
    }

    /** Handles the messages that sign in; the subclasses handle the ones that navigate. */
    @Override
    public void onMessageHandle(Message message) {
        message.accept(new AuthMessageHandler() {
            @Override
            public void onAuthenticate(Message msg) {
                // This bundle, built by a screen's startLoginWithExtras, goes through the same
                // already-logged-in check as the activity's own requests.
                startAuthenticate(msg.getBundle());
            }
        });
    }
}
