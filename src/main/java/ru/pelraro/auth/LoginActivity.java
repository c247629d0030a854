/*
 * Drives the login screen: it chooses a sign-in route from the launching intent or from incoming
 * messages, and swaps the matching fragment into one container. handleLoginIntent and the inner
 * message handler lead to a service fragment, a web or native login screen, an external OAuth flow
 * through startAuthenticate, or startVkConnect, while subclasses supply the concrete fragments
 * through the abstract factory methods. A service fragment receives the intent's account extras as
 * its arguments, and those extras are then blanked on the intent so a later pass over the same
 * intent does not reopen that screen. Transactions that add a back-stack entry use their fragment
 * tag as the entry name, which lets getTopFragment find the visible screen. That top screen also
 * receives each message after the activity's own handler, activity results that no earlier branch
 * claims, and back presses.
 */
package ru.pelraro.auth;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ru.pelraro.resources.AnimRes;
import ru.pelraro.resources.IdRes;
import ru.pelraro.resources.LayoutRes;
import ru.pelraro.resources.StringRes;
import ru.pelraro.auth.EmailServiceResources.MailServiceResources;
import ru.pelraro.auth.request.MailServerParameters;
import ru.pelraro.auth.signup.SignupStorage;
import ru.pelraro.auth.webview.NativeLoginFragment;
import ru.pelraro.auth.webview.RegistrationCardFragment;
import ru.pelraro.auth.webview.WebBindEmailFragment;
import ru.pelraro.auth.webview.WebConfirmationFragment;
import ru.pelraro.auth.webview.WebRegistrationFragment;
import ru.pelraro.auth.webview.WebSocialLoginFragment;
import ru.pelraro.auth.webview.WebViewResult;
import ru.pelraro.mailbox.cmd.CommandCallbacks;
import ru.pelraro.mailbox.cmd.CommandExecutors;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.ObserveSchedulers;
import ru.pelraro.registration.request.SignupPrepareRequest;
import ru.pelraro.registration.ui.DoregistrationFragment;
import ru.pelraro.utils.resources.ResourceHelper;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.auth.vk.VkAuth;
import ru.pelraro.vkauth.VkIdMessages;

/**
 * Abstract base: the concrete chooser, suggest, service, Google, Microsoft and MyCom fragments
 * come from a subclass through the factory methods at the end of the class.
 */
@LogConfig(logLevel = Level.D, logTag = "LoginActivity")
public abstract class LoginActivity extends BaseAuthActivity implements LoginSuggestFragment.SuggestCallback, LoginSuggestFragment.SuggestListener, ActivityCallbacks, BaseAccountPickerFragment.PickerCallback, LoginListener, ServiceListener, AccountListener, ViewCallbacks {

    /**
     * Class-wide logger; its tag and level come from the LogConfig annotation above.
     */
    private static final Log log = Log.getLog(LoginActivity.class);
    /**
     * Set by openServiceFragment and copied into the auth result by onAuthSucceeded; it stays null
     * if no service fragment was opened.
     */
    private String currentServiceType;
    // False while the back stack is being cleared programmatically
    private boolean backStackEnabled = true;
    /**
     * Created lazily by getPresenter; onCreate assigns it before calling the presenter's onCreate.
     */
    protected LoginPresenter loginPresenter;
    /**
     * Set by onActivityResult and consumed in onResume, which clears it before resetting to the
     * chooser so the reset runs once.
     */
    private boolean pendingWelcome;
    /**
     * Defaults to true, is overwritten by onVkConnect, survives recreation through the saved
     * state, and is passed on to the Bind_Email screen after signup is prepared.
     */
    private boolean standardRegistrationCard = true;

    /**
     * The delegate is built from the extras and then started with this activity.
     */
    private void startAppAuth(Bundle extras) {
        createAppAuthDelegate(extras).startAuth(this);
    }

    /**
     * The oaid is read from the SDK and handed to VkAuth before the connect delegate starts, so it
     * is already set when the connect flow runs.
     */
    private void startVkConnect(boolean fullscreen, boolean isSkipOptionEnabled, boolean isRemoveInternalInRegistrationScenario) {
        final String oaid = VkIdSdk.Companion.getOaid(getApplicationContext());
        VkAuth.Companion.setOaid(oaid);
        createVKConnectDelegate().startConnect(fullscreen, isSkipOptionEnabled, isRemoveInternalInRegistrationScenario);
    }

    private void clearBackStack() {
        // Pops synchronously so the entry count drops on each pass; an asynchronous popBackStack
        // would leave the count unchanged and the loop would never end.
        FragmentManager fm = getSupportFragmentManager();
        backStackEnabled = false;
        while (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
        backStackEnabled = true;
    }

    private void clearLoginExtras() {
        // The extras are overwritten with empty values instead of removed, so a later
        // handleLoginIntent reads "" and false; TextUtils.isEmpty treats "" like a missing value,
        // and isOAuthType returns false for it.
        getIntent().putExtra("mailru_accountType", "");
        getIntent().putExtra("add_account_login", "");
        getIntent().putExtra("is_login_existing_account", false);
        getIntent().putExtra("aimsid", "");
    }

    /**
     * Builds an intent limited to the given package; the action depends only on the service type,
     * and a null type gets the generic login action.
     */
    static Intent createLoginIntent(String serviceType, String packageName) {
        Intent intent = new Intent();
        intent.setPackage(packageName);
        // Example: "LOGIN_TO_MYCOM_DOMAIN" gives "com.my.auth.LOGIN_SMS", and any other value or
        // null gives "ru.pelraro.auth.LOGIN".
        if (serviceType != null && serviceType.equals("LOGIN_TO_MYCOM_DOMAIN")) {
            intent.setAction("com.my.auth.LOGIN_SMS");
        } else {
            intent.setAction("ru.pelraro.auth.LOGIN");
        }
        return intent;
    }

    private String getSuggestFragmentTag() {
        return getString(StringRes.login_suggest_fragment_tag);
    }

    @Keep
    private String getExtraFrom() {
        // Returns null when the intent has no extras or lacks the key; onActivityResult sets it to
        // "Welcome" before resetToServiceChooser reports the view.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("extra_login_from")) {
            return extras.getString("extra_login_from");
        }
        return null;
    }

    private Fragment getCurrentFragment() {
        // Reuses a chooser already registered under its tag, so a restored or earlier chooser is
        // not duplicated; otherwise the subclass builds a new one.
        Fragment serviceChooserFragment = getServiceChooserFragment();
        return serviceChooserFragment == null ? createServiceChooserFragment() : serviceChooserFragment;
    }

    private boolean isOAuthType(String serviceType) {
        // Compares string forms, so a null or empty account type matches none of the three OAuth
        // types and gives false.
        return Authenticator.Type.OUTLOOK_OAUTH.toString().equals(serviceType) || Authenticator.Type.YAHOO_OAUTH.toString().equals(serviceType) || Authenticator.Type.YANDEX_OAUTH.toString().equals(serviceType);
    }

    private void openServiceFragment(Fragment fragment, String serviceType, boolean addToBackStack) {
        // Recorded before the fragment is shown so a later onAuthSucceeded can report which
        // service was used.
        currentServiceType = serviceType;
        Bundle bundle = new Bundle();
        bundle.putString("EMAIL_SERVICE_TYPE", serviceType);
        // The extras are copied into the arguments before clearLoginExtras blanks them on the
        // intent; in the reverse order the fragment would get the empty values.
        BundleUtils.copyString(bundle, getIntent().getExtras(), "mailru_accountType");
        BundleUtils.copyString(bundle, getIntent().getExtras(), "add_account_login");
        BundleUtils.copyBoolean(bundle, getIntent().getExtras(), "is_login_existing_account");
        BundleUtils.copyParcelable(bundle, getIntent().getExtras(), "proxy_auth_restore_params");
        BundleUtils.copyString(bundle, getIntent().getExtras(), "aimsid");
        fragment.setArguments(bundle);
        clearLoginExtras();
        showFragmentWithBackStack(fragment, addToBackStack);
    }

    private void resetToServiceChooser() {
        // The back stack is emptied first so the chooser shown next is the only screen, then the
        // view is reported with the current extra_login_from value.
        clearBackStack();
        showServiceChooserAgain();
        AnalyticsProvider.getInstance(getApplicationContext()).loginView(getExtraFrom());
    }

    private void deliverActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes that LoginSuggestFragment claims go to the suggest fragment, all others to
        // the top screen; the result is dropped if that fragment is absent.
        Fragment target = LoginSuggestFragment.handlesRequestCode(requestCode) ? getSuggestFragment() : getTopFragment();
        if (target != null) {
            target.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void showServiceChooser() {
        showServiceChooserFragment();
    }

    protected void startNativeOrBrowserLogin(Bundle extras) {
        if (extras.getBoolean("use_native", true)) {
            replaceFragment(new NativeLoginFragment(), extras);
        } else {
            startAppAuth(extras);
        }
    }

    /**
     * The three domain checks run before the switch, so a destination that passes one of them
     * never reaches the MYCOM, GOOGLE or default cases.
     */
    public void loginWithService(MailServiceResources destination) {
        if (destination.isMicrosoftDomain(this)) {
            loginMicrosoft(destination);
        } else if (destination.isYahooDomain()) {
            loginYahoo();
        } else if (destination.isYandexDomain()) {
            loginYandex();
        } else {
            switch (destination) {
                case MYCOM:
                    loginMyCom();
                    return;
                case GOOGLE:
                    loginGoogle();
                    return;
                default:
                    // Any other destination opens its service fragment by type string, with a
                    // back-stack entry requested.
                    loginWithServiceType(destination.getService(), true);
                    return;
            }
        }
    }

    protected void startMailRuLogin(Bundle extras) {
        // The service fragment gets the message bundle as its arguments directly, without the
        // extra copying that openServiceFragment does.
        Fragment fragment = createServiceFragment(MailServiceResources.MAILRU.getService());
        fragment.setArguments(extras);
        showFragment(fragment);
    }

    public void showServiceChooserFragment() {
        Fragment fragment = getCurrentFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(IdRes.fragment_container, fragment, "service_chooser_fragment_tag");
        // Committed synchronously and without a back-stack entry, so the chooser is in the
        // container when this returns, which resetToServiceChooser relies on right after clearing
        // the stack.
        transaction.commitNowAllowingStateLoss();
    }

    protected void showWebBindEmail(Bundle extras) {
        replaceFragment(new WebBindEmailFragment(), extras);
    }

    public void showWebRegistration(Bundle extras) {
        replaceFragment(new WebRegistrationFragment(), extras);
    }

    public void showFragment(Fragment fragment) {
        showFragmentWithBackStack(fragment, true);
    }

    protected void showWebSocialLogin(Bundle extras) {
        replaceFragment(new WebSocialLoginFragment(), extras);
    }

    public void replaceFragment(Fragment fragment, Bundle extras) {
        fragment.setArguments(extras);
        showFragment(fragment);
    }

    protected void showWebConfirmation(Bundle extras) {
        replaceFragment(new WebConfirmationFragment(), extras);
    }

    public void showFragmentWithBackStack(Fragment fragment, boolean addToBackStack) {
        // The caller's flag is passed as showLoginFragment's second argument, and true as its
        // third.
        showLoginFragment(fragment, addToBackStack, true);
    }

    public void showLoginFragment(Fragment fragment, boolean isAnimated, boolean addToBackStack) {
        commitLoginFragment(fragment, isAnimated, addToBackStack, "login_fragment_tag");
    }

    /**
     * The tag is both the fragment tag and the back-stack entry name, which is how getTopFragment
     * later finds the fragment.
     */
    public void commitLoginFragment(Fragment fragment, boolean isAnimated, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isAnimated) {
            transaction.setCustomAnimations(AnimRes.enter, AnimRes.exit, AnimRes.pop_enter, AnimRes.pop_exit);
        } else {
            // Zero enter and exit animations make the new screen appear at once, while the pop
            // animations are kept so going back still animates.
            transaction.setCustomAnimations(0, 0, AnimRes.pop_enter, AnimRes.pop_exit);
        }
        transaction.replace(IdRes.fragment_container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // Commits asynchronously and is allowed after the state is saved, in which case this
        // change may be lost on recreation.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean shouldShowServiceChooser() {
        // Shows the chooser and adds the suggest fragment as a side effect unless the intent sets
        // skip_service_chooser, which defaults to false.
        boolean result = !getIntent().getBooleanExtra("skip_service_chooser", false);
        if (result) {
            showServiceChooser();
            addLoginFragment(IdRes.suggest_container);
        }
        return result;
    }

    public void commitFragment(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(IdRes.fragment_container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    public void showServiceChooserAnimated() {
        showServiceChooserWithOptions(true, true);
    }

    /**
     * The screen that the fragment container shows, or null before the first one; a screen put
     * over it comes in animated.
     */
    public Fragment getPendingFragment() {
        return getSupportFragmentManager().findFragmentById(IdRes.fragment_container);
    }

    /** Replaces the shown screen with the fragment, without a way back to the one it replaced. */
    public void changeFragment(Fragment fragment) {
        commitLoginFragment(fragment, true, false, "login_fragment_tag");
    }

    public void showServiceChooserWithOptions(boolean isAnimated, boolean addToBackStack) {
        // Reuses the existing chooser if there is one and commits it under the chooser tag instead
        // of the login tag.
        commitLoginFragment(getCurrentFragment(), isAnimated, addToBackStack, "service_chooser_fragment_tag");
    }

    protected void runSettingsCheck() {
        // Re-applies the settings to the current suggest fragment, which may be null if it was
        // never added.
        new ServiceSettingsChecker(getSuggestFragment(), getSettings()).apply();
    }

    protected DoregistrationFragment createDoregistrationFragment() {
        return new DoregistrationFragment();
    }

    @Override
    public void onNewLoginIntent() {
        // Re-runs the chooser setup before routing the current intent, so the chooser is in place
        // under whatever service screen handleLoginIntent opens.
        shouldShowServiceChooser();
        handleLoginIntent(getIntent());
    }

    protected LoginPresenter createPresenter() {
        return new LoginPresenterImpl(this, this);
    }

    protected Fragment createRegistrationCardFragment() {
        return new RegistrationCardFragment();
    }

    public Fragment getTopFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // An empty back stack gives index -1; the chooser is then the top screen, and the result
        // can be null if no chooser exists either.
        int index = fm.getBackStackEntryCount() - 1;
        if (index < 0) {
            return getServiceChooserFragment();
        }
        // The entry name is looked up as a fragment tag, which matches because commitLoginFragment
        // and commitFragment use the same string for both.
        Fragment topFragment = fm.findFragmentByTag(fm.getBackStackEntryAt(index).getName());
        return topFragment == null ? getServiceChooserFragment() : topFragment;
    }

    @Override
    protected boolean checkAccountAlreadyLogin(String login) {
        // While a signup is in progress this always reports the login as not yet used, so the
        // existing-account check cannot stop the signup flow.
        return SignupStorage.isSignupInProgress() ? false : super.checkAccountAlreadyLogin(login);
    }

    @Override
    public boolean isMoveToRegParams() {
        return getIntent().getBooleanExtra("move_to_reg_params", false);
    }

    @Override
    public void handleLoginIntent(Intent intent) {
        // The intent is stored first so that later reads through getIntent, including
        // clearLoginExtras, see this intent.
        setIntent(intent);
        String serviceType = intent.getStringExtra("EMAIL_SERVICE_TYPE");
        String mailruAccountType = intent.getStringExtra("mailru_accountType");
        String addAccountLogin = intent.getStringExtra("add_account_login");
        boolean loginToMyCom = intent.getBooleanExtra("REGISTER_NEW_MYCOM_ACCOUNT", false);
        boolean skipChooser = intent.getBooleanExtra("skip_service_chooser", false);
        // The branches are tried in order: MyCom first, then a non-OAuth service with a login or
        // skip flag, then an OAuth account type with a login or skip flag, then any account type
        // alone, and otherwise the extras are blanked.
        if ("LOGIN_TO_MYCOM_DOMAIN".equals(serviceType) || loginToMyCom) {
            loginMyCom();
        } else if (!isOAuthType(mailruAccountType) && !TextUtils.isEmpty(serviceType) && (!TextUtils.isEmpty(addAccountLogin) || skipChooser)) {
            loginWithServiceType(serviceType, false);
        } else if (isOAuthType(mailruAccountType) && (!TextUtils.isEmpty(addAccountLogin) || skipChooser)) {
            startWebView(mailruAccountType, addAccountLogin);
        } else if (!TextUtils.isEmpty(mailruAccountType)) {
            loginWithServiceType("LOGIN_TO_OTHER_DOMAIN", false);
        } else {
            clearLoginExtras();
        }
    }

    protected int getLayoutId2() {
        return LayoutRes.activity_login;
    }

    public LoginSuggestFragment getSuggestFragment() {
        return (LoginSuggestFragment) getSupportFragmentManager().findFragmentByTag(getSuggestFragmentTag());
    }

    @Override
    protected BaseToolbarActivity.BackPressedCallback findBackPressedCallback() {
        // Only the top screen is asked, and only if it implements the callback; null leaves the
        // back press to the base class.
        Fragment topFragment = getTopFragment();
        return topFragment instanceof BaseToolbarActivity.BackPressedCallback ? (BaseToolbarActivity.BackPressedCallback) topFragment : null;
    }

    protected LoginPresenter getPresenter() {
        // Lazy creation lets subclasses replace createPresenter and still get one instance per
        // activity.
        if (loginPresenter == null) {
            loginPresenter = createPresenter();
        }
        return loginPresenter;
    }

    @Override
    public Fragment getWelcomeFragment() {
        return getSupportFragmentManager().findFragmentByTag("login_welcome_fragment_tag");
    }

    public Fragment getServiceChooserFragment() {
        return getSupportFragmentManager().findFragmentByTag("service_chooser_fragment_tag");
    }

    boolean hasGoogleAccounts() {
        // Counts accounts of type "com.google" in the account manager; a null array or zero
        // accounts gives false.
        Account[] accounts = Authenticator.getAccountManager(getApplicationContext()).getAccountsByType("com.google");
        return accounts != null && accounts.length > 0;
    }

    public void addLoginFragment(int containerId) {
        // Adds the suggest fragment only once, and only when the settings checker allows it.
        if (getSuggestFragment() == null) {
            LoginSuggestFragment fragment = createSuggestFragment();
            ServiceSettingsChecker checker = new ServiceSettingsChecker(fragment, getSettings());
            if (checker.shouldShow()) {
                getSupportFragmentManager().beginTransaction().add(containerId, fragment, getSuggestFragmentTag()).commit();
                // Running the pending transaction at once means getSuggestFragment finds the
                // fragment as soon as this returns.
                getSupportFragmentManager().executePendingTransactions();
            }
        }
    }

    protected void loginWithServiceType(String serviceType, boolean addToBackStack) {
        openServiceFragment(createServiceFragment(serviceType), serviceType, addToBackStack);
    }

    public void loginGoogle() {
        log.d("loginGoogle()");
        // With an account on the device the domain fragment opens; otherwise the OAUTH flow starts
        // with no login or password.
        if (hasGoogleAccount()) {
            loginGoogleDomain();
        } else {
            startAuthenticate(null, null, Authenticator.Type.OAUTH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A registration that ends with its new account signs that account in.
        if (requestCode == AuthNavigator.REQUEST_REGISTRATION && resultCode == RESULT_OK && intent != null
                && intent.hasExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME)) {
            startAuthenticate(intent.getStringExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME),
                    intent.getStringExtra(android.accounts.AccountManager.KEY_PASSWORD), Authenticator.Type.DEFAULT);
            return;
        }
        // A result of -1 is Activity.RESULT_OK; on the matching codes the activity reports success
        // to its caller and closes.
        if (isAuthResultOk(requestCode, resultCode)) {
            setResult(-1);
            finish();
        } else if ((requestCode == 192 || requestCode == 3466) && resultCode == 2) {
            // Return to the service chooser once the activity is resumed
            this.pendingWelcome = true;
            getIntent().putExtra("extra_login_from", "Welcome");
        } else {
            deliverActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onAuthSucceeded(Bundle parameters) {
        String authAccount = parameters.getString("authAccount");
        // If the account is already signed in, the activity switches to it and the success is not
        // passed up.
        if (getLoginChecker().isAlreadyLoggedIn(this, authAccount, getAuthDelegate().getAccountType())) {
            getAuthDelegate().switchToAccount(authAccount, this);
            return;
        }
        // Adds the service type recorded by openServiceFragment before the base class handles
        // success; it may be null.
        parameters.putString("EMAIL_SERVICE_TYPE", currentServiceType);
        super.onAuthSucceeded(parameters);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resources are prepared before super.onCreate, which recreates any saved fragments that
        // may already need them.
        ResourceHelper.getInstance(getApplicationContext()).prepare();
        super.onCreate(savedInstanceState);
        AnalyticsProvider.getInstance(getApplicationContext()).loginView(getExtraFrom());
        setContentView(getLayoutId2());
        initActionBar();
        this.loginPresenter = getPresenter();
        this.loginPresenter.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyLogin() {
    }

    @Override
    public void onLoginCancelled() {
    }

    @Override
    public void onMessageHandle(Message message) {
        // The base class, this activity's handler and then the top fragment each see the same
        // message, so one message can cause work in all three.
        super.onMessageHandle(message);
        message.accept(new LoginActivityMessageHandler());
        Fragment fragment = getTopFragment();
        if (fragment instanceof MessageReceiver) {
            ((MessageReceiver) fragment).onMessageHandle(message);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent reports another view of the login screen with its extra_login_from
        // value.
        AnalyticsProvider.getInstance(getApplicationContext()).loginView(getExtraFrom());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the flag saved in onSaveInstanceState; true is used if it is missing.
        standardRegistrationCard = savedInstanceState.getBoolean("extra_std_registration_card", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the reset so the chooser is restored once per flagged result.
        if (pendingWelcome) {
            this.pendingWelcome = false;
            resetToServiceChooser();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("extra_std_registration_card", standardRegistrationCard);
    }

    @Override
    protected void onToolbarBackClicked() {
        hideKeyboard(this);
        FragmentManager fm = getSupportFragmentManager();
        // Pops one screen asynchronously, or closes the activity when nothing is on the back
        // stack.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    protected void loginMicrosoft(MailServiceResources destination) {
        log.d("loginMicrosoft()");
        // Recorded under the destination's own service string, not a fixed domain constant as
        // loginMyCom and loginGoogleDomain use.
        openServiceFragment(createMicrosoftFragment(), destination.getService(), true);
    }

    protected void loginMyCom() {
        openServiceFragment(createMyComFragment(), "LOGIN_TO_MYCOM_DOMAIN", true);
    }

    @Override
    public String getAccountType2() {
        return getAuthDelegate().getAccountType();
    }

    protected void loginYahoo() {
        log.d("loginYahoo()");
        startAuthenticate(null, null, Authenticator.Type.YAHOO_OAUTH);
    }

    @Override
    public void switchToAccount(String accountName) {
        log.d("switchToAccount " + accountName);
        super.switchToAccount(accountName);
    }

    protected void loginYandex() {
        log.d("loginYandex()");
        startAuthenticate(null, null, Authenticator.Type.YANDEX_OAUTH);
    }

    protected boolean hasGoogleAccount() {
        return hasGoogleAccounts();
    }

    protected void showServiceChooserAgain() {
        showServiceChooserFragment();
    }

    @Override
    public boolean isBackStackEnabled() {
        return backStackEnabled;
    }

    protected void loginGoogleDomain() {
        openServiceFragment(createGoogleFragment(), "LOGIN_TO_GOOGLE_DOMAIN", true);
    }

    private boolean isAuthResultOk(int requestCode, int resultCode) {
        // True only when one of two result codes meets one of two request codes; every other pair
        // falls through in onActivityResult.
        return (resultCode == -1 || resultCode == 14) && (requestCode == 3465 || requestCode == 3466);
    }

    @Override
    public String getAnalyticsName() {
        return "SelectService";
    }

    /**
     * Factory hooks that subclasses implement; each is called when its route is taken, and
     * createServiceFragment receives the service type string.
     */
    protected abstract Fragment createGoogleFragment();

    protected abstract Fragment createServiceFragment(String str);

    protected abstract LoginSuggestFragment createSuggestFragment();

    protected abstract Fragment createMicrosoftFragment();

    protected abstract Fragment createMyComFragment();

    protected abstract AuthNavigator createServiceChooserFragment();

    /**
     * Turns each message kind into one navigation step on the outer activity; it reads and writes
     * standardRegistrationCard there.
     */
    private class LoginActivityMessageHandler extends AuthMessageHandler {

        private void onSignupPrepared(CommandStatus.OK<?> status) {
            // Only a SignupPrepareRequest.Response moves on; other data is ignored without saving
            // anything.
            if (status.getData() instanceof SignupPrepareRequest.Response) {
                SignupPrepareRequest.Response response = (SignupPrepareRequest.Response) status.getData();
                // The response is saved before the screen opens, and the registration-card flag
                // set by onVkConnect goes into the screen arguments.
                SignupStorage.saveSignupResponse(response);
                Bundle arguments = new Bundle();
                arguments.putString("signup_token", response.getSignupToken());
                arguments.putSerializable("known_fields", response.getKnownFields());
                arguments.putBoolean("after_social_reg", response.getAfterSocialLogin());
                arguments.putBoolean("extra_std_registration_card", standardRegistrationCard);
                AuthNavigator.showScreen(LoginActivity.this, "Bind_Email", arguments);
            }
        }

        private void requestSignupPrepare() {
            CommandCallbacks.CommandCallback<CommandStatus<?>> callback = new CommandCallbacks.CommandCallback<CommandStatus<?>>() {
                public void onCancelled() {
                }

                public void onDone(CommandStatus<?> status) {
                    // Only an OK status with data moves on; cancellation and errors end the flow
                    // quietly.
                    if ((status instanceof CommandStatus.OK) && status.hasData()) {
                        onSignupPrepared((CommandStatus.OK) status);
                    }
                }

                public void onError(Exception e) {
                }
            };
            // The request runs on the default executor and the callback is observed on the default
            // scheduler.
            new SignupPrepareRequest(getApplicationContext()).execute(CommandExecutors.defaultExecutor()).observe(ObserveSchedulers.defaultScheduler(), callback);
        }

        @Override
        public void onMailRuLogin(Message message) {
            startMailRuLogin(message.getBundle());
        }

        @Override
        public void onBindEmail(Message message) {
            // Data that is not an AccountMessage is ignored; otherwise the auth data is stored
            // before the login fragment gets the bind request.
            if (message.getData() instanceof VkIdMessages.AccountMessage) {
                SignupStorage.saveAuthData(((VkIdMessages.AccountMessage) message.getData()).getAuthData());
                Bundle result = new Bundle();
                result.putBoolean("login_screen_for_bind", true);
                getLoginFragment().getMessageReceiver().onMessageHandle(new Message(Message.Id.START_LOGIN_SCREEN_FOR_BIND, result));
            }
        }

        @Override
        public void onWebAuth(Message message) {
            showWebSocialLogin(message.getBundle());
        }

        @Override
        public void onVkConnect(Message message) {
            Bundle extra = message.getBundle();
            // Stores the message's registration-card choice, default true, so a later signup
            // preparation passes it to the Bind_Email screen.
            standardRegistrationCard = extra.getBoolean("extra_std_registration_card", true);
            boolean fullscreen = extra.getBoolean("extra_fullscreen_vkc_registration", false);
            boolean isSkipOptionEnabled = extra.getBoolean("extra_skippable_vkc_registration", false);
            startVkConnect(fullscreen, isSkipOptionEnabled, false);
        }

        @Override
        public void onShowFragment(Message message) {
            // The message data is cast without a check, so it must be a WebViewResult.
            getLoginFragment().onWebViewResult((WebViewResult) message.getData());
        }

        @Override
        public void onServerParams(Message message) {
            getLoginFragment().onServerParameters((MailServerParameters) message.getData());
        }

        @Override
        public void onVkIdAuth(Message message) {
            // The success is reported to analytics before the result goes to the login fragment;
            // other data types are ignored.
            if (message.getData() instanceof VkIdMessages.AuthMessage) {
                AnalyticsProvider.getInstance(getApplicationContext()).onSuccessDefaultOrForceVKIDAuth();
                VkIdMessages.AuthMessage authResult = (VkIdMessages.AuthMessage) message.getData();
                getLoginFragment().onVkIdAuth(authResult);
            }
        }

        @Override
        public void onReplaceFragment(Message message) {
            if (message.getData() instanceof Fragment) {
                Fragment fragment = (Fragment) message.getData();
                // Reuses the fragment's own tag, or the login tag if it has none, as the back-stack
                // name, so getTopFragment can find it by that name again.
                String tag = fragment.getTag() != null ? fragment.getTag() : "login_fragment_tag";
                commitLoginFragment(fragment, true, true, tag);
            }
        }

        @Override
        public void onWebLogin(Message message) {
            showWebBindEmail(message.getBundle());
        }

        @Override
        public void onServiceSelected(Message message) {
            loginWithService((MailServiceResources) message.getData());
        }

        @Override
        public void onStartRegistration(Message message) {
            // The subclass may supply its own registration fragment through
            // createDoregistrationFragment.
            replaceFragment(createDoregistrationFragment(), message.getBundle());
        }

        @Override
        public void onVkIdSignup(Message message) {
            // The auth data is stored first, then the signup preparation request runs, and its
            // result reaches onSignupPrepared.
            if (message.getData() instanceof VkIdMessages.SignupMessage) {
                SignupStorage.saveAuthData(((VkIdMessages.SignupMessage) message.getData()).getAuthData());
                requestSignupPrepare();
            }
        }

        @Override
        public void onNativeLogin(Message message) {
            startNativeOrBrowserLogin(message.getBundle());
        }

        @Override
        public void onWebPasswordRecovery(Message message) {
            showWebConfirmation(message.getBundle());
        }

        @Override
        public void onShowWebRegistration(Message message) {
            showWebRegistration(message.getBundle());
        }

        @Override
        public void onShowRegistrationCard(Message message) {
            replaceFragment(createRegistrationCardFragment(), message.getBundle());
        }
    }
}
