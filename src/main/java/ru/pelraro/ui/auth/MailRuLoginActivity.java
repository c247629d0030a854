/*
 * Login activity that decides which login screen to show: the service chooser, a two-step or plain
 * email login screen, MyCom login, the welcome screen or a tutorial. It decides from intent extras
 * and from the Configuration obtained through ConfigLocator. onCreate builds a
 * UniversalLoginController before the base onCreate, and the layout, the required two-step
 * fragment and login events are delegated to it. The extras EMAIL_SERVICE_TYPE,
 * mailru_accountType, add_account_login, REGISTER_NEW_MYCOM_ACCOUNT and proxy_auth_restore_params
 * steer the flow, and the base class's handleLoginIntent carries it out. Two-step login is gated
 * by both device features and the TwoStepAuth config, and default shared preferences record
 * whether the MyCom tutorial was already shown.
 */
package ru.pelraro.ui.auth;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Date;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.auth.AuthLoginFragment;
import ru.pelraro.auth.AuthMessageHandler;
import ru.pelraro.auth.AuthNavigator;
import ru.pelraro.auth.BaseToolbarActivity;
import ru.pelraro.auth.BundleUtils;
import ru.pelraro.auth.EmailServiceResources;
import ru.pelraro.auth.LoginActivity;
import ru.pelraro.auth.LoginPresenter;
import ru.pelraro.auth.LoginSuggestFragment;
import ru.pelraro.auth.Message;
import ru.pelraro.config.ConfigLocator;
import ru.pelraro.config.Configuration;
import ru.pelraro.config.appearance.AppearanceConfigurator;
import ru.pelraro.design.theme.AuthTheme;
import ru.pelraro.events.login.LoginEvent;
import ru.pelraro.imageloader.ImageLoaderProvider;
import ru.pelraro.logic.auth.BaseAuthDelegate;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.experiment.LoginExperiment;
import ru.pelraro.logic.navigation.restoreauth.RegisterReturnParams;
import ru.pelraro.logic.navigation.restoreauth.RestoreAuthNavigator;
import ru.pelraro.logic.navigation.restoreauth.ReturnParams;
import ru.pelraro.logic.navigation.restoreauth.ServiceChooserParams;
import ru.pelraro.registration.ui.AuthDelegate;
import ru.pelraro.registration.ui.DoregistrationFragment;
import ru.pelraro.ui.ActivityCallback;
import ru.pelraro.ui.InstanceStateSaver;
import ru.pelraro.ui.MyComTutorialFragment;
import ru.pelraro.ui.auth.universal.login.UniversalLoginController;
import ru.pelraro.ui.auth.universal.login.UniversalLoginControllerFactory;
import ru.pelraro.ui.auth.universal.login.UniversalLoginHost;
import ru.pelraro.ui.auth.universal.screen.UniversalScreenHost;
import ru.pelraro.ui.auth.universal.view.UniversalAuthStateListener;
import ru.pelraro.ui.auth.welcome.WelcomeFragment;
import ru.pelraro.ui.dialogs.LicenseAgreementDialog;
import ru.pelraro.ui.fragments.mailbox.MailLoginSuggestFragment;
import ru.pelraro.util.DarkThemeUtils;
import ru.pelraro.util.DeviceFeatures;
import ru.pelraro.util.LicenseLinks;
import ru.pelraro.util.ResumeController;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.session.SessionCleaner;
import ru.pelraro.utils.Locator;

@LogConfig(logTag = "MailRuLoginActivity", logLevel = Level.D)
public class MailRuLoginActivity extends LoginActivity implements TwoStepLoginScreenFragment.MyComInitiator, UniversalLoginHost, UniversalScreenHost,
        UniversalAuthStateListener {

    private ResumeController resumeController;
    /**
     * Built from UniversalLoginControllerFactory in onCreate before super.onCreate; it supplies
     * the layout, the required two-step fragment and login-event handling.
     */
    private UniversalLoginController universalLoginController;
    private InstanceStateSaver stateSaver;

    /**
     * Resolves ConfigLocator through the application-wide Locator; only getSettings uses this
     * path, while the other checks call ConfigLocator.from directly.
     */
    private ConfigLocator getConfigurationProvider() {
        return Locator.from(getApplicationContext()).locate(ConfigLocator.class);
    }

    private CommonDataManager getCommonDataManager()
    {
        return CommonDataManager.getInstance(getApplication());
    }

    /**
     * Reached only from retryLoginWithIntent; it reads the four intent extras, runs the chooser
     * check, and otherwise leaves the intent to handleLoginIntent.
     */
    private void processIntentExtras()
    {
        String SDKserviceIntent = getIntent().getStringExtra("EMAIL_SERVICE_TYPE");
        String mailruAccountType = getIntent().getStringExtra("mailru_accountType");
        String passedEmail = getIntent().getStringExtra("add_account_login");
        boolean isMyCom = getIntent().getBooleanExtra("REGISTER_NEW_MYCOM_ACCOUNT", false);
        // The return value is ignored: the call is made for its side effect of navigating to the
        // service chooser when the base class says one is due.
        shouldShowServiceChooser();
        if (SDKserviceIntent == null
                && mailruAccountType == null
                && passedEmail == null
                && !isMyCom)
        {
            // Fallback only when all four extras are absent. For example, an intent with just
            // EMAIL_SERVICE_TYPE set skips this branch, and so does one already passed through
            // loginToMailRu, since add_account_login is then an empty string, not null.
            loginWithServiceType("LOGIN_TO_OTHER_DOMAIN", false);
        }
    }

    private boolean isMyComDomain(String email) {
        // Uses find(), so an unanchored pattern matches anywhere in the address; a null email
        // makes matcher() throw NullPointerException.
        return ConfigLocator.from(getApplicationContext()).getConfiguration().getMyComDomainPattern().matcher(email).find();
    }

    private boolean isTwoStepEnabled()
    {
        boolean twoStepEnabled = ConfigLocator.from(getApplication()).getConfiguration().getTwoStepAuth().isEnabled();
        // Both conditions must hold; for example, a device without two-step support keeps it off
        // even when the config enables it.
        return DeviceFeatures.isTwoStepSupported() && twoStepEnabled;
    }

    /**
     * True only when the TwoStepAuth config is enabled and the service is MAILRU or
     * MAILRU_DEFAULT. With the flag off, createServiceFragment gives every service an
     * EmailLoginScreenFragment.
     */
    private boolean isMailRuService(EmailServiceResources.MailServiceResources service) {
        return ConfigLocator.from(getApplication()).getConfiguration().getTwoStepAuth().isEnabled()
                && (service == EmailServiceResources.MailServiceResources.MAILRU
                || service == EmailServiceResources.MailServiceResources.MAILRU_DEFAULT);
    }

    private boolean isTwoStepAuthRequired()
    {
        Configuration.TwoStepAuth config = ConfigLocator.from(getApplication()).getConfiguration().getTwoStepAuth();
        // The required flag counts only when two-step is also enabled, so required=true with
        // enabled=false still lets showServiceChooserAgain show the chooser.
        return config.isEnabled() && config.isRequired();
    }

    private boolean shouldShowTutorial() {
        // Defaults to true, so the tutorial stays due until markTutorialShown stores false under
        // tutorial_my_com_service.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("tutorial_my_com_service", true);
    }

    private void markTutorialShown() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("tutorial_my_com_service", false).apply();
    }

    /**
     * Adds the dialog only when the activity is not finishing, the config has a URL, no privacy
     * policy acceptance date is stored, and no fragment tagged license_agreement is attached. The
     * last check keeps a restored dialog from being added twice. The config URL only gates the
     * dialog; the links shown come from LicenseLinks.
     */
    private void showLicenseAgreement(Configuration config) {
        if (isFinishing()) {
            return;
        }
        Configuration.LicenseAgreementConfig agreementConfig = config.getLicenseAgreementConfig();
        Date acceptedDate = CommonDataManager.getInstance(getApplicationContext()).getPrivacyPolicyAcceptanceDate();
        if (agreementConfig.getUrl() != null && acceptedDate == null
                && getSupportFragmentManager().findFragmentByTag("license_agreement") == null) {
            LicenseLinks linker = LicenseLinks.from(getApplicationContext());
            LicenseAgreementDialog dialog = LicenseAgreementDialog.newInstance(linker.getLicenseUrl(), linker.getPrivacyPolicyUrl());
            FragmentManager fm = getSupportFragmentManager();
            // commitAllowingStateLoss lets the dialog be added even after state was saved, at the
            // cost of the transaction possibly being lost on restore; analytics is reported once
            // the commit is queued.
            fm.beginTransaction().add(dialog, "license_agreement")
                    .commitAllowingStateLoss();
            MailAppDependencies.analytics(getApplicationContext()).onAgreementDialogShown();
        }
    }

    private void showTutorialFragment() {
        changeFragment(new MyComTutorialFragment());
    }

    /**
     * Used by WelcomeMessageHandler: the account-picker message's arguments become the fragment's
     * arguments unchanged.
     */
    private void showMessageFragment(Bundle arguments) {
        Fragment fragment = new MycomAccountPickerFragment();
        fragment.setArguments(arguments);
        changeFragment(fragment);
    }

    @Override
    public void setDefaultAvatar(ImageView container, int textResourceId) {
        // textResourceId is ignored; every container gets the same conversation avatar drawable.
        container.setImageResource(com.my.mail.R.drawable.avatar_conversation);
    }

    @Override
    protected void showServiceChooser() {
        // The base chooser is shown directly when no fragment is pending; otherwise the animated
        // variant is used.
        if(getPendingFragment() == null) {
            super.showServiceChooser();
        } else {
            showServiceChooserAnimated();
        }
    }

    @Override
    public void loginToMailRu() {
        // The proxy_auth_restore_params extra marks a restore flow. In that flow neither the login
        // extra is cleared nor the tablet fragment container added.
        boolean isProxyRestore = getIntent().hasExtra("proxy_auth_restore_params");
        boolean isTablet = !DeviceFeatures.isSmallScreen();
        if (!isProxyRestore) {
            // Clearing add_account_login to an empty string means the intent is handled without a
            // preset login.
            getIntent().putExtra("add_account_login", "");
        }
        loginWithServiceType("LOGIN_TO_MAILRU_DOMAIN", true);
        // isTablet means the screen is not small; only then, and outside a restore, is the
        // login_fragment container added before the intent is handled.
        if (!isProxyRestore && isTablet) {
            addLoginFragment(com.my.mail.R.id.login_fragment);
        }
        handleLoginIntent(getIntent());
    }

    @Override
    public void loginWithService(EmailServiceResources.MailServiceResources service) {
        // Services whose default domain matches the MyCom pattern log in directly by service type;
        // startMyComAuth relies on this for MYCOM, and all other services follow the base
        // behaviour.
        if (isMyComDomain(service.getDefaultDomain())) {
            loginWithServiceType(service.getService(), true);
        } else {
            super.loginWithService(service);
        }
    }

    @Override
    public boolean shouldShowServiceChooser() {
        boolean shouldShowServiceChooser = super.shouldShowServiceChooser();
        if(shouldShowServiceChooser) {
            boolean hasMyComAccount = BundleUtils.hasAccount(this, "com.my.mail");
            new RestoreAuthNavigator(MailRuLoginActivity.this)
                .navigate(new ServiceChooserParams(hasMyComAccount));
        }

        return shouldShowServiceChooser;
    }

    /**
     * Unlike retryLoginWithIntent, this never falls back to other-domain login; it only repeats
     * the chooser check and rehandles the current intent.
     */
    public void retryLogin() {
        shouldShowServiceChooser();
        handleLoginIntent(getIntent());
    }

    public void retryLoginWithIntent()
    {
        processIntentExtras();
        handleLoginIntent(getIntent());
    }

    @Override
    protected DoregistrationFragment createDoregistrationFragment() {
        return new MailRuDoregistrationFragment();
    }

    @Override
    public void startLoginExperiment() {
        new LoginExperiment().apply(this);
    }

    @Override
    public void onNewLoginIntent() {
        // Starts the flow handler for a new login intent; onLoginIntentHandled stops it, so the
        // two calls bracket the handling of one intent.
        loginFlowHandler.start();
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new MailRuLoginPresenter(getApplicationContext(), this, this);
    }

    @Override
    protected Fragment createGoogleFragment() {
        return new GoogleLoginScreenFragment();
    }

    @Override
    protected Fragment createServiceFragment(String serviceName) {
        // The service name is resolved against the com.my.mail package. A required two-step config
        // overrides the service, so every service then gets the controller's two-step fragment.
        EmailServiceResources.MailServiceResources service = EmailServiceResources.MailServiceResources.fromString(serviceName, "com.my.mail");
        if (isTwoStepAuthRequired()) {
            return universalLoginController.createTwoStepFragment();
        } else
            return isMailRuService(service) ? new TwoStepLoginScreenFragment() : new EmailLoginScreenFragment();
    }

    @Override
    protected LoginSuggestFragment createSuggestFragment() {
        return new MailLoginSuggestFragment();
    }

    @Override
    public void showWelcomeScreen() {
        WelcomeFragment fragment = new WelcomeFragment();
        if (!getIntent().hasExtra("proxy_auth_restore_params")) {
            addLoginFragment(com.my.mail.R.id.login_fragment);
        }
        commitLoginFragment(fragment, true, true, "login_welcome_fragment_tag");
    }

    @Override
    public void onLoginIntentHandled() {
        loginFlowHandler.stop();
    }

    @Override
    protected Fragment createMicrosoftFragment() {
        return new MicrosoftLoginScreenFragment();
    }

    @Override
    public void startMyComAuth() {
        loginWithService(EmailServiceResources.MailServiceResources.MYCOM);
    }

    @Override
    protected Fragment createMyComFragment() {
        return new MyComLoginScreenFragment();
    }

    @Override
    protected Fragment createRegistrationCardFragment() {
        return new RegistrationCardFragment();
    }

    @Override
    protected AuthNavigator createServiceChooserFragment() {
        return new ServiceChooserNavigator();
    }

    @Override
    protected AuthDelegate createDelegate() {
        return new BaseAuthDelegate<>();
    }

    @Override
    protected AuthLoginFragment createLoginFragment(String fragmentTag, Bundle loginData) {
        return MailRuLoginFragment.newInstance(fragmentTag, loginData);
    }

    @Override
    protected int getLayoutId2() {
        // The controller's layout replaces the base layout choice.
        return universalLoginController.getLayout();
    }

    @Override
    public void loadAvatar(ImageView container, String url, int colorPlaceholderRes) {
        final ImageLoaderProvider provider = Locator.from(this).locate(ImageLoaderProvider.class);
        // colorPlaceholderRes is not passed on; the loader gets only the container, the URL and
        // this activity.
        provider.getImageLoader().loadImage(container, url, null, this, null);
    }

    @Override
    public Resources getResources() {
        return getApplicationContext().getResources();
    }

    @Override
    public LoginSuggestFragment.LoginSuggestSettings getSettings() {
        // A new settings object is built from the current configuration on each call.
        return new LoginSuggestSettingsImpl(getConfigurationProvider().getConfiguration());
    }

    @Override
    public void openRestoreFragment(Fragment nextFragment, boolean shortForwardAnim) {
        commitFragment(nextFragment, shortForwardAnim, "go_to_restore_fragment_tag");
    }

    /**
     * Only registration return params lead anywhere: the app's own registration screen is opened
     * with request code 3466. Other params stored in the intent are ignored.
     */
    @Override
    public void onLoginCancelled() {
        ReturnParams returnParams = ReturnParams.fromIntent(getIntent());
        if (returnParams instanceof RegisterReturnParams) {
            RegisterReturnParams params = (RegisterReturnParams) returnParams;
            Intent result = new Intent("ru.pelraro.auth.REGISTRATION")
                    .setPackage(getApplicationContext().getPackageName());
            params.appendRegisterParams(result);
            startActivityForResult(result, 3466);
        }
    }

    /**
     * Theme and appearance are applied before super.onCreate so they affect the inflated views,
     * and the controller is created first because getLayoutId2 reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        stateSaver = new InstanceStateSaver(this);
        AppearanceConfigurator.apply(this);
        DarkThemeUtils.applyTheme(this);
        universalLoginController = new UniversalLoginControllerFactory(this).create();
        super.onCreate(savedInstanceState);
        resumeController = new ResumeController(this);
        // The login checker is set only after super.onCreate, so the base creation runs without
        // it.
        setLoginChecker(new MailRuLoginChecker());
        universalLoginController.initialize();
        Configuration configuration = ConfigLocator.from(getApplication()).getConfiguration();
        runSettingsCheck();
        showLicenseAgreement(configuration);
        // The license dialog check and the callback registration come last, after the settings
        // check.
        ActivityCallback.Companion.register(this);
    }

    @Override
    protected void onFailRegistration() {
        // With two-step enabled, a failed registration goes back one screen by popping the back
        // stack; otherwise the whole activity closes.
        if (isTwoStepEnabled()) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onMessageHandle(Message message) {
        // Base handling runs first; the handler then reacts only to account-picker messages.
        super.onMessageHandle(message);
        message.accept(new WelcomeMessageHandler());
    }

    @Override
    protected void onResume() {
        resumeController.onResume();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaver.saveState(outState);
    }

    @Override
    public void onDestroyLogin() {
        super.onDestroyLogin();
        // Session data is cleaned after the base teardown has finished.
        SessionCleaner.from(getApplicationContext()).clean();
    }

    @Override
    protected void showNextScreen() {
        // The tutorial is shown only when it is still due and no SMS account exists. The flag is
        // cleared right after showing it, so every later call goes to super.showNextScreen, even
        // if the user leaves the tutorial early.
        if (shouldShowTutorial() && !getCommonDataManager().hasSmsAccount(this)) {
            BaseToolbarActivity.hideKeyboard(this);
            showTutorialFragment();
            markTutorialShown();
        } else {
            super.showNextScreen();
        }
    }

    @Override
    public void onLoginEvent(LoginEvent event) {
        // Every login event is forwarded to the universal controller.
        universalLoginController.onLoginEvent(event);
    }

    /** The universal login's service changed; the login screens have one look (AuthTheme's default), so none changes. */
    @Override
    public void onStateChanged(AuthTheme theme) {
    }

    @Override
    protected void showServiceChooserAgain()
    {
        // When two-step is required the chooser is skipped and the loginToMailRu flow starts over.
        if (isTwoStepAuthRequired()) {
            loginToMailRu();
        } else {
            super.showServiceChooserAgain();
        }
    }

    /**
     * Overrides only onAccountPickerMessage; other message types keep AuthMessageHandler's
     * behaviour.
     */
    private class WelcomeMessageHandler extends AuthMessageHandler {

        @Override
        public void onAccountPickerMessage(Message message) {
            showMessageFragment(message.getArguments());
        }
    }
}
