/*
 * Splash activity that decides where an app launch goes. onCreate restores the postResumeAccessed
 * flag, registers a weakly held configuration observer on a fresh start, runs a sync and handles
 * any tracker deeplink. The first configuration update runs HideProgressEvent, which hides the
 * progress views and posts finishRunnable after the splash delay; that runnable calls routeLaunch.
 * routeLaunch picks one path: a deeplink account add, a restore-auth flow, an access check, a
 * logout re-login, the current or next valid profile, or adding a new account. Account manager
 * callbacks lead back to onAccountsLoaded or onAccountReady, which may first show an interstitial
 * fragment and then start the main activity and finish.
 */
package ru.pelraro.mailapp;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.my.mail.R;
import com.my.tracker.MyTracker;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import ru.pelraro.MailApplication;
import ru.pelraro.analytics.AppSizeAnalyticsCommand;
import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.arbiter.RequestArbiter;
import ru.pelraro.auth.AccountManager2;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.config.ConfigLocator;
import ru.pelraro.config.ConfigurationObservable;
import ru.pelraro.data.cmd.database.ClearMailContentCmd;
import ru.pelraro.data.cmd.database.DatabaseCommands;
import ru.pelraro.data.cmd.database.InterstitialAdvertisingContentInfo;
import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.deviceinfo.DeviceInfo;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AuthAccess;
import ru.pelraro.logic.content.BannersLoadHandler;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.SetAccountEvent;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.PendingAccessChecker;
import ru.pelraro.logic.content.impl.ProfileHolder;
import ru.pelraro.logic.navigation.restoreauth.ReturnParams;
import ru.pelraro.logic.sync.AccountFutureHandler;
import ru.pelraro.logic.sync.SyncCommand;
import ru.pelraro.portal.PortalComponent;
import ru.pelraro.ui.AccessActivity;
import ru.pelraro.ui.AccessOwner;
import ru.pelraro.ui.ErrorInAccountsDialog;
import ru.pelraro.ui.SlideStackActivity;
import ru.pelraro.ui.fragments.mailbox.InterstitialsFragment;
import ru.pelraro.ui.fragments.mailbox.MailboxFacade;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.ui.portal.MailPortalActivity;
import ru.pelraro.util.BuildVariants;
import ru.pelraro.util.ContextInitializer;
import ru.pelraro.util.analytics.Distributors;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.Locator;
import ru.pelraro.utils.safeutils.WebViewErrorHandler;

/**
 * Acts as InterstitialsFragment.Callback, so the interstitial fragment can report when it is done,
 * and as ErrorInAccountsDialog.Listener, so the dialog shown by routeLaunch can ask for an account
 * reset.
 */
@LogConfig(logLevel = Level.D, logTag = "SplashScreenActivity")
public class SplashScreenActivity extends AccessActivity implements InterstitialsFragment.Callback, ErrorInAccountsDialog.Listener
{

    private static final Log LOG = Log.getLog(SplashScreenActivity.class);
    /**
     * Filled in onCreate; the analytics getters below read it, so they are only usable after
     * onCreate.
     */
    private DeviceInfo deviceInfo;

    /**
     * Forms a handshake with fragmentAttached: once the flag is set, the main screen opens only if
     * canAccess allows it now; on a call before the flag is set, the flag is only raised, so a
     * later call goes on to proceed.
     */
    @Override
    public void onInterstitialFinished()
    {
        if (fragmentAttached) {
            if (canAccess(this)) {
                proceedWithAccess();
            }
        } else {
            fragmentAttached = true;
        }
    }

    /**
     * Re-runs the interstitial completion when access resumes, so a completion that could not
     * proceed earlier because canAccess was false is retried.
     */
    @Override
    public void onPostResumeAccess()
    {
        super.onPostResumeAccess();
        if (fragmentAttached) {
            onInterstitialFinished();
        }
    }

    /**
     * Performs no check of its own, so this screen raises no AccessibilityException here.
     */
    @Override
    protected void performAccessCheck() throws AccessibilityException
    {

    }

    @Override
    protected void onBeforeAccessCheck()
    {
    }

    /**
     * Wipes local state in order: stored mail content, the data manager caches, the saved current
     * login, then every "com.my.mail" system account. finish() does not return early, so the
     * widget update, push unregistration and data manager unregistration after it still run when
     * relaunchApp is true.
     */
    @Override
    public void onResetAccounts(boolean relaunchApp)
    {
        clearMailContent();
        dataManager.clearAllCaches();
        clearCurrentAccountPref();
        removeAccounts();

        if (relaunchApp) {
            relaunchMain();
            finish();
        }

        ru.pelraro.widget.WidgetUpdater.update(this);

        MailApplication application = (MailApplication) getApplicationContext();
        application.getPushComponent().getPushMessagesTransport().unregister();

        dataManager.unregisterAll();
    }

    /**
     * Opens the main screen through the access-event pipeline rather than directly, so
     * ProceedAccessEvent's access checker runs first.
     */
    private void proceedWithAccess()
    {
        runFragmentAccessEvent(new ProceedAccessEvent(getAccessOwner()));
    }

    /**
     * Shared by the lifecycle callback, onInterstitialReady and onInterstitialFinished; it is set
     * once the interstitial has attached or has already reported that it finished.
     */
    private boolean fragmentAttached = false;
    /**
     * Main-thread handler used only to delay finishRunnable; onDestroy removes that runnable from
     * it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Registered in showInterstitialsOrProceed before the fragment is shown; it takes the first
     * InterstitialsFragment that attaches, activates it and unregisters itself, so later
     * attachments are ignored.
     */
    private FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks()
    {
        @Override
        public void onFragmentAttached(FragmentManager fm, Fragment f, Context context)
        {
            super.onFragmentAttached(fm, f, context);
            if (interstitialsFragment == null && f instanceof InterstitialsFragment) {
                interstitialsFragment = (InterstitialsFragment) f;
                onInterstitialReady();
                getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);
            }
        }

    };
    private InterstitialsFragment interstitialsFragment;
    private CommonDataManager dataManager;
    private String login;
    /**
     * Posted by HideProgressEvent after the splash delay. postResumeAccessed is set only after
     * routeLaunch returns, so on this first run the logout and new-account branches in routeLaunch
     * still see false.
     */
    private final Runnable finishRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            routeLaunch();
            postResumeAccessed = true;
        }
    };
    /**
     * Account manager wrapper used to add, update and remove "com.my.mail" accounts; set in
     * onCreate.
     */
    private AccountManager2 authenticator;
    /**
     * Saved in onSaveInstanceState, so a recreated activity neither re-registers the configuration
     * observer nor repeats the logout or new-account requests.
     */
    private boolean postResumeAccessed;

    /**
     * Runs once the configuration has updated: it hides the progress indicator and text, then
     * schedules routeLaunch after the splash delay configured in settings.
     */
    private static class HideProgressEvent extends SplashAccessEvent
    {

        private static final long serialVersionUID = 6950053165241164469L;

        protected HideProgressEvent(AccessOwner owner)
        {
            super(owner);
        }

        @Override
        protected ru.pelraro.logic.content.AccessActions.Action getAction(final AccessOwner owner)
        {
            return new ru.pelraro.logic.content.AccessActions.Action()
            {
                @Override
                public void run()
                {
                    // Casts the owner's activity to this class, which holds because these events
                    // are only created with this activity's access owner.
                    SplashScreenActivity activity = (SplashScreenActivity) owner.getLifecycleActivity();
                    hideView(activity, R.id.progress_bar);
                    hideView(activity, R.id.textView);
                    activity.handler.postDelayed(activity.finishRunnable, BaseSettingsActivity.getSplashDelay(activity));
                }
            };
        }

        /**
         * Looks up the view and hides it only if it exists in the current layout.
         */
        private void hideView(Activity activity, int id)
        {
            View view = activity.findViewById(id);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Drops the authorized-access check, because at this stage there may be no signed-in
         * account yet.
         */
        @Override
        protected PendingAccessChecker<?> prepareBuilder(ContentHolder holder, CommonDataManager dataManager)
        {
            return super.prepareBuilder(holder, dataManager).withoutAuthorizedAccessCheck();
        }

        @Override
        public boolean onCancelled()
        {
            return false;
        }
    }

    /**
     * Opens the main screen once the default checker from SplashAccessEvent, including its
     * authorized-access check, lets the action run.
     */
    private static class ProceedAccessEvent extends SplashAccessEvent
    {

        private static final long serialVersionUID = 6950053165241164469L;

        protected ProceedAccessEvent(AccessOwner owner)
        {
            super(owner);
        }

        @Override
        protected ru.pelraro.logic.content.AccessActions.Action getAction(final AccessOwner owner)
        {
            return new ru.pelraro.logic.content.AccessActions.Action()
            {
                @Override
                public void run() throws AccessibilityException
                {
                    SplashScreenActivity activity = (SplashScreenActivity) owner.getLifecycleActivity();
                    activity.openMainScreen();
                }
            };
        }

        @Override
        public boolean onCancelled()
        {
            return false;
        }
    }

    /**
     * Template for the splash events: access builds a checker through prepareBuilder, hands it the
     * action from getAction, and then completes the event. Subclasses only supply the action and
     * may loosen the checker.
     */
    private static abstract class SplashAccessEvent extends FragmentAccessEvent<AccessOwner, BannersLoadHandler>
    {

        private static final long serialVersionUID = 8837108892653391093L;

        protected SplashAccessEvent(AccessOwner owner)
        {
            super(owner);
        }

        @Override
        public void access(ContentHolder holder) throws AccessibilityException
        {
            AccessOwner owner = getOwnerOrThrow();
            // If doAction throws AccessibilityException, it propagates out of access and
            // onEventComplete is not reached.
            prepareBuilder(holder, getDataManagerOrThrow()).doAction(getAction(owner));
            onEventComplete();
        }

        protected PendingAccessChecker<?> prepareBuilder(ContentHolder holder, CommonDataManager dataManager)
        {
            // Default checker built on the current profile session, reporting access results to
            // the given holder.
            return new PendingAccessChecker<>(dataManager.getProfileSession(), dataManager).withAccessCallBack(holder);
        }

        @Override
        protected BannersLoadHandler getCallHandler(AccessOwner owner)
        {
            return new BannersLoadHandler();
        }

        @Override
        public boolean onCancelled()
        {
            return false;
        }

        protected abstract ru.pelraro.logic.content.AccessActions.Action getAction(AccessOwner owner);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to decide whether the launch routing has already happened for this
        // task.
        outState.putBoolean("extra_post_resume_accessed", postResumeAccessed);
    }

    /**
     * Shows the interstitial when the fragment says it should be shown, otherwise opens the main
     * screen straight away.
     */
    private void showInterstitialsOrProceed()
    {
        if (InterstitialsFragment.shouldShow(this)) {
            // Registered before show is called, so the fragment's attachment cannot be missed.
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false);
            InterstitialsFragment.show(this, new InterstitialAdvertisingContentInfo(AdLocation.withType(AdLocation.Type.SPLASH)), true);
        } else {
            openMainScreen();
        }
    }

    /**
     * Starts a fresh splash with CLEAR_TOP, so activities above an existing splash in the task are
     * cleared.
     */
    private void relaunchMain()
    {
        Intent intent = createIntent(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Entry point for logout: the login extra and logout action make routeLaunch lowercase the
     * login and request adding that account again, unless postResumeAccessed is set.
     */
    public static void startLogout(Context context, String login)
    {
        Intent intent = createIntent(context);
        intent.putExtra("account_login", login);
        intent.setAction("ru.pelraro.mailapp.ACTION_LOGOUT");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Raising the flag here lets a later onInterstitialFinished proceed to the main screen.
     */
    private void onInterstitialReady()
    {
        fragmentAttached = true;
        interstitialsFragment.activate();
    }

    /**
     * Runs the mail content clearing command as a database command through the RequestArbiter
     * located for this context.
     */
    private void clearMailContent()
    {
        DatabaseCommands.wrap(new ClearMailContentCmd(getApplication(), null)).execute(Locator.locate(this, RequestArbiter.class));
    }

    private void removeAccounts()
    {
        // Removes each account of this type; with null callback and handler, no result is awaited.
        for (Account account : authenticator.getAccountsByType("com.my.mail")) {
            authenticator.removeAccount(account, null, null);
        }
    }

    private void clearCurrentAccountPref()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("cur_account_login");
        // apply() writes asynchronously, so the removal is visible in memory at once but may reach
        // disk later.
        editor.apply();
    }

    protected boolean isAppUpgraded(Context context){
        // Asks the application whether this run follows an app upgrade; used with the first-launch
        // check in onPostCreate.
        return ((MailApplication)context.getApplicationContext()).getAppUpgraded();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Started before super.onCreate so that the whole splash phase is timed; it is stopped
        // when the main activity is launched or when a new account is requested.
        MailboxFacade.from(getApplicationContext()).getStartupTimer().start();
        LOG.d("SplashScreenActivity onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        // Done before CommonDataManager.getInstance, so the data manager is obtained after the
        // shared context initialization.
        ContextInitializer.init(getApplicationContext());
        dataManager = CommonDataManager.getInstance(getApplicationContext());
        authenticator = Authenticator.getAccountManager(this);
        postResumeAccessed = savedInstanceState != null && savedInstanceState.getBoolean("extra_post_resume_accessed");
        if (!postResumeAccessed) {
            // Registered only on a fresh start; the observer holds the activity weakly, so the
            // long-lived observable does not keep a destroyed splash alive.
            ConfigurationObservable.getInstance(getApplicationContext()).addObserver(new WeakActivityCallback(this));
        }
        // Starts a sync command at once; its callback argument is null, so no completion is
        // reported back here.
        dataManager.executeWithCallback(new SyncCommand(this), null);
        deviceInfo = ru.pelraro.deviceinfo.DeviceInfoProvider.getInstance(this).getDeviceInfo();
        // The corporate inscription is hidden only for the main and secondary build variants.
        if (BuildVariants.isMainVariant() || BuildVariants.isSecondaryVariant()) {
            hideCorpInscription();
        }
        handleDeeplink(getIntent());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels a pending finishRunnable, so routeLaunch never runs after the activity is
        // destroyed.
        handler.removeCallbacks(finishRunnable);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Handles only the deeplink; setIntent is not called, so routeLaunch and the other intent
        // readers keep using the intent the activity was created with.
        handleDeeplink(intent);
    }

    private void handleDeeplink(Intent intent)
    {
        // The tracker returns a deeplink string or null; only a non-null result is parsed and
        // passed to the DeeplinkHandler.
        String deeplink = MyTracker.handleDeeplink(intent);
        LOG.d("MyTracker.handleDeeplink returned: " + deeplink);

        if (deeplink != null) {
            Uri uri = Uri.parse(deeplink);
            Locator.locate(this, ru.pelraro.deeplink.DeeplinkHandler.class).handle(uri);
        }
    }

    private void hideCorpInscription()
    {
        View view = findViewById(R.id.corp_inscription);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * A login that matches no known profile is sent to sign-in. For example, login "a" with
     * profiles "b" and "c" calls signInAccount("a"). With no login, or a login that matches, the
     * interstitial or the main screen comes next.
     */
    private void onAccountsLoaded()
    {
        if (login != null && !selectProfileByLogin()) {
            signInAccount(login);
            return;
        }
        showInterstitialsOrProceed();
    }

    private boolean selectProfileByLogin()
    {
        for (MailboxProfile profile : dataManager.getProfiles()) {
            // Exact, case-sensitive match; routeLaunch lowercases a login taken from the intent,
            // so only a profile stored under the same lowercase login is found. The first match
            // becomes the current account.
            if (profile.getLogin().equals(login)) {
                dataManager.setAccount(profile);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        LOG.d("SplashScreenActivity finish onPostCreate");
        // app_first_launch reads as true until sendInstallAnalytics writes false, so the install
        // path runs once per install.
        final boolean isFirstLaunch = isFirstLaunch(this);
        // Recorded on every launch, so app_first_usage always reflects the current launch.
        saveFirstUsage(isFirstLaunch);
        // App size analytics go out on a first launch or after an upgrade; install analytics only
        // on a first launch.
        if (isFirstLaunch || isAppUpgraded(this)) {
            sendAppSizeAnalytics();
            if (isFirstLaunch) {
                Locator.from(this).locate(ru.pelraro.logic.analytics.FirstLaunchAnalytics.class).setFirstLaunch(true);
                sendInstallAnalytics();
            }
        }
    }

    /**
     * Returns null when there are no return params, in which case addAccount receives no options,
     * as for a plain new account.
     */
    private Bundle buildLoginParams(ReturnParams params)
    {
        if (params != null) {
            Bundle args = new Bundle();
            params.appendParamsToStartLoginActivity(args);
            return args;
        }
        return null;
    }

    /**
     * Called after an account is added successfully. It reads the current profile's login. The
     * deleted-account check is only logged. An account marked unauthorized goes to sign-in;
     * otherwise the main activity starts with first_login set.
     */
    private void onAccountReady()
    {
        MailboxProfile profile = dataManager.getContentOps().getProfile();
        String login = profile.getLogin();

        final AccountManager2 accountManager = Authenticator.getAccountManager(getApplicationContext());
        boolean isAccountDeleted = MailboxProfile.isAccountDeleted(accountManager, login);
        LOG.d("is Account deleted = " + isAccountDeleted);

        if (isUnauthorized(login)) {
            signInAccount(login);
        } else {
            launchMainActivity(true);
        }
    }

    private boolean hasProxyAuthRestore()
    {
        // True when the launching intent carries restore-auth params; this selects the
        // restoreAuthFlow branch in routeLaunch.
        return getIntent().hasExtra("proxy_auth_restore_params");
    }

    private boolean isUnauthorized(String login)
    {
        // True only when the account's user data holds the unauthorized marker; missing user data
        // compares as not equal, so the result is false.
        return "value_unauthorized".equals(Authenticator.getAccountManager(getApplication()).getUserData(new Account(login, "com.my.mail"), "key_unauthorized"));
    }

    private boolean hasProfile()
    {
        // True when the data manager has a current profile selected.
        return dataManager.getContentOps().getProfile() != null;
    }

    /**
     * Sorts the profile list in place and checks every profile, the current one included. It is
     * true if any profile is valid and also has a system account with the same login.
     */
    private boolean hasMoreValidProfiles()
    {
        List<MailboxProfile> profiles = dataManager.getProfiles();
        Collections.sort(profiles);
        LOG.d("hasMoreValidProfiles() after sort=" + profiles);
        for (MailboxProfile mp : profiles) {
            AccountManager2 accountManager = Authenticator.getAccountManager(getApplication());
            if (mp.isValid(authenticator) && hasAccountNamed(mp, accountManager)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasAccountNamed(final MailboxProfile profile, AccountManager2 accountManager)
    {
        // Lists the system accounts of this type and checks whether any name equals the profile
        // login exactly.
        android.accounts.Account[] accounts = accountManager.getAccountsByType("com.my.mail");
        List<android.accounts.Account> accountList = Arrays.asList(accounts);

        return CollectionUtils.exists(accountList, new Predicate<android.accounts.Account>()
        {
            @Override
            public boolean evaluate(android.accounts.Account a)
            {
                return a.name.equals(profile.getLogin());
            }
        });
    }

    /**
     * Chooses one launch path, checked in order: a myTeam deeplink, a restore-auth flow, the
     * check_access action, a logout, an existing current profile, other valid profiles, and
     * finally no accounts at all.
     */
    private void routeLaunch()
    {
        String extraLogin = getIntent().getStringExtra("account_login");
        if (extraLogin != null) {
            // A login from the intent is lowercased; without it, login keeps any value set
            // earlier, such as the one from a successful credentials update.
            login = extraLogin.toLowerCase();
        }
        LOG.d("Using extra login: " + login);
        LOG.d("Sending distributors...");
        sendDistributorsIfNeeded();
        // When accounts are out of sync with the account manager, the error dialog is shown and
        // routing stops. commitAllowingStateLoss is used because this runs from a delayed runnable
        // that may fire after the state is saved.
        if (!dataManager.isAllAccountsLoaded()) {
            LOG.d("Not all accounts are synced with AccountManager. Showing ErrorInAccountsDialog...");
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(new ErrorInAccountsDialog(), "tag_no_accounts_dialog")
                    .commitAllowingStateLoss();
            return;
        }
        MailboxProfile currentProfile = dataManager.getContentOps().getProfile();
        LOG.d("Using profile " + currentProfile);

        LOG.d("Using action " + getIntent().getAction());

        if (isMyTeamDeeplink(currentProfile)) {
            addAccountFromAimsid();
        } else if (hasProxyAuthRestore()) {
            restoreAuthFlow();
        } else if (TextUtils.equals("check_access", getIntent().getAction())) {
            // Passes the raw, not lowercased, login extra to the access check.
            runFragmentAccessEvent(new CheckAccessEvent(getAccessOwner(), getIntent().getStringExtra("account_login")));
        } else if ("ru.pelraro.mailapp.ACTION_LOGOUT".equals(getIntent().getAction()) && !postResumeAccessed) {
            String serviceType = getIntent().getStringExtra("EMAIL_SERVICE_TYPE");
            LOG.d(String.format("Requesting account add with login: %s, and service type %s", login, serviceType));
            addAccountWithLogin(login, serviceType);
        } else if (hasProfile()) {
            // An unauthorized current profile is replaced by the next valid profile when one
            // exists; otherwise the user is offered sign-in for it.
            if (isUnauthorized(currentProfile.getLogin())) {
                LOG.d("Profile exists but not authorized");
                if (hasMoreValidProfiles()) {
                    LOG.d("Setting next account...");
                    setNextAccount();
                } else {
                    LOG.d("No more valid accounts. Switching to next account...");
                    runAccessEvent(new SignInAccountEvent(this, currentProfile));
                }
            } else {
                LOG.d("Profile exists and authorized. Loading accounts...");
                // If activating the session throws, the WebView error handler is shown, but
                // onAccountsLoaded still runs afterwards.
                try {
                    dataManager.activateSession();
                } catch (RuntimeException e) {
                    LOG.e("Web view init error on post post resume", e);
                    showWebViewError();
                }
                onAccountsLoaded();
            }
        } else if (hasMoreValidProfiles()) {
            LOG.d("Profile not exists but others are. Switching to next...");
            setNextAccount();
        } else {
            // A new account is requested only on the first routing; the startup timer is stopped
            // here because no main activity is launched on this path.
            if (!postResumeAccessed) {
                LOG.d("No accounts exists at all. Requesting next account...");
                addNewAccount();
                MailboxFacade.from(getApplicationContext()).getStartupTimer().stop();
            }
        }
    }

    private void showWebViewError()
    {
        // Passes this activity to the located WebView error handler; the second argument is null.
        Locator.from(this).locate(WebViewErrorHandler.class).handle(this, null);
    }

    /**
     * Matches a deeplink whose scheme equals the myteam auth scheme resource and whose authority
     * has an account after a colon. For example, authority "x:y" gives account "y", while "x"
     * raises IndexOutOfBoundsException and yields false. The result is true when there is no
     * current profile or its login differs; for the same login it is false and routing falls
     * through.
     */
    private boolean isMyTeamDeeplink(MailboxProfile currentProfile)
    {
        Uri data = getIntent().getData();
        if (data == null) {
            return false;
        }

        String scheme = data.getScheme();
        if (!getString(R.string.myteam_auth_deeplink_scheme).equals(scheme)) {
            return false;
        }

        String authority = data.getAuthority();
        if (authority == null) {
            LOG.d("Deeplink authority was null");
            return false;
        }

        String deeplinkAccount;
        try {
            deeplinkAccount = authority.split(":")[1];
        } catch (PatternSyntaxException | IndexOutOfBoundsException e) {
            LOG.e("AimSid in deeplink has wrong Syntax");
            return false;
        }
        LOG.d("DeepLink auth from myTeam request for login " + deeplinkAccount);

        if (currentProfile == null) {
            return true;
        }

        if (!currentProfile.getLogin().equals(deeplinkAccount)) {
            return true;
        }

        return false;
    }

    /**
     * Sorts the profiles in place and selects the first valid one as the account, then opens the
     * main screen and stops. Unlike hasMoreValidProfiles, it does not check for a matching system
     * account. If none is valid, nothing happens.
     */
    private void setNextAccount()
    {
        List<MailboxProfile> profiles = dataManager.getProfiles();
        Collections.sort(profiles);
        LOG.d("setNextAccount() accounts after sort() + " + profiles);
        for (MailboxProfile profile : profiles) {
            if (profile.isValid(authenticator)) {
                dataManager.setAccount(profile);
                LOG.d("setNextAccount() setting next: " + profile.getLogin());
                openMainScreen();
            } else {
                continue;
            }
            break;
        }
    }

    private void openMainScreen()
    {
        // Opens the main activity without the first_login flag.
        launchMainActivity(false);
    }

    /**
     * Starts the portal activity when the portal is enabled, otherwise the slide-stack activity,
     * forwarding a non-empty open_app_id_extra. It clears the activities above the target,
     * finishes the splash with a fade, and stops the startup timer.
     */
    private void launchMainActivity(boolean firstLogin)
    {
        final Intent intent;
        String pushScreenValue = getIntent().getStringExtra("open_app_id_extra");
        PortalComponent portalComponent = Locator.locate(this, PortalComponent.class);
        if (portalComponent.isPortalEnabled()) {
            intent = new Intent(this, MailPortalActivity.class);
            if (!TextUtils.isEmpty(pushScreenValue)) {
                intent.putExtra("open_app_id_extra", pushScreenValue);
            }
        } else {
            intent = new Intent(this, SlideStackActivity.class);
            if (!TextUtils.isEmpty(pushScreenValue)) {
                intent.putExtra("open_app_id_extra", pushScreenValue);
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (firstLogin) {
            intent.putExtra("first_login", true);
        }
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
        MailboxFacade.from(getApplicationContext()).getStartupTimer().stop();
    }

    /**
     * Builds add-account options that name an existing login and its email service type, so the
     * account flow can re-login that account.
     */
    private void addAccountWithLogin(String login, String serviceType)
    {
        Bundle params = new Bundle();
        params.putString("add_account_login", login);
        params.putBoolean("is_login_existing_account", true);
        params.putString("EMAIL_SERVICE_TYPE", serviceType);
        addAccount(params);
    }

    private void addNewAccount()
    {
        addAccount(null);
    }

    /**
     * Passes the whole deeplink authority, colon part included, as the aimsid option, not just the
     * account part that isMyTeamDeeplink extracts.
     */
    private void addAccountFromAimsid()
    {
        Bundle params = new Bundle();
        params.putString("aimsid", getIntent().getData().getAuthority());
        addAccount(params);
    }

    /**
     * Passing this activity lets the account manager start its own UI; the result comes back
     * through addAccountCallback, and the transition animation is switched off.
     */
    private void addAccount(Bundle params)
    {
        final String accountType = "com.my.mail";
        authenticator.addAccount(accountType, "ru.pelraro",  null, params, this, addAccountCallback, null);
        overridePendingTransition(0, 0);
    }

    private void restoreAuthFlow()
    {
        ReturnParams returnParams = ReturnParams.fromIntent(getIntent());
        MailAppDependencies.analytics(this).sendRestoreAuthFlowAnalytic(ReturnParams.resolveName(returnParams), ReturnParams.resolveIsRestore(returnParams), ReturnParams.resolveHasAccounts(returnParams));
        addAccount(buildLoginParams(returnParams));
    }

    /**
     * Falls back to the login field when the argument is empty. The configuration's login pattern
     * is applied through an OptionsBuilder wrapped around the options bundle passed to
     * updateCredentials. The result arrives in updateCredentialsCallback.
     */
    private void signInAccount(String login)
    {
        if (TextUtils.isEmpty(login)) {
            login = this.login;
        }
        Account account = new Account(login, "com.my.mail");
        Bundle options = new Bundle();

        Pattern loginPattern = ConfigLocator.from(this).getConfiguration().getLoginPattern();

        new Authenticator.OptionsBuilder(options).setLoginPattern(loginPattern);

        authenticator.updateCredentials(account, "ru.pelraro", options, this, updateCredentialsCallback, null);
        overridePendingTransition(0, 0);
    }

    private void sendAppSizeAnalytics()
    {
        // Runs the app size analytics command through the data manager with no result callback.
        dataManager.executeWithCallback(new AppSizeAnalyticsCommand(getApplicationContext()), null);
    }

    /**
     * distributor_key works as a once-per-install marker: when it is present, the distributor
     * event is not sent again.
     */
    private void sendDistributorsIfNeeded()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPreferences.contains("distributor_key")) {
            return;
        }
        sendDistributorEvent(sharedPreferences);
    }

    private void sendInstallAnalytics()
    {
        // Writes false before sending the event, so isFirstLaunch returns false from the next
        // launch on.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean("app_first_launch", false)
                .apply();
        MailAppDependencies.analytics(this).appInstall(getAppVersion(), getPlatform(), getOsVersion(), getLanguage(), getDeviceName(), getRegion());
    }

    private void saveFirstUsage(Boolean isFirstLaunch)
    {
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean("app_first_usage", isFirstLaunch)
                .apply();
    }

    public static Intent createIntent(Context context)
    {
        return new Intent(context, SplashScreenActivity.class);
    }

    public static boolean isFirstLaunch(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("app_first_launch", true);
    }

    @Keep
    private String getLanguage()
    {
        return deviceInfo.getLanguage();
    }

    @Keep
    private String getOsVersion()
    {
        return deviceInfo.getOsVersion();
    }

    @Keep
    private String getPlatform()
    {
        return deviceInfo.getOs();
    }

    @Keep
    private String getDeviceName()
    {
        return DeviceInfo.getDeviceName();
    }

    @Keep
    private String getRegion()
    {
        return deviceInfo.getCountry();
    }

    @Keep
    private String getAppVersion()
    {
        return deviceInfo.getAppVersion();
    }

    @Keep
    private Distributors.Distributor getFirstDistributor()
    {
        return Distributors.getFirstDistributor(this);
    }

    public void sendDistributorEvent(SharedPreferences settings)
    {
        // Stores the marker first, then reports a partner build event with the fixed value
        // "google" and the first distributor.
        settings.edit().putString("distributor_key", "yes").apply();
        MailAppDependencies.analytics(this).partnerBuildEvent("google", getFirstDistributor().toString());
    }

    /**
     * One-shot configuration observer: on the first update while the activity is alive and not
     * finishing, it starts HideProgressEvent and removes itself. If the activity is gone or
     * finishing, it stays registered.
     */
    private static class WeakActivityCallback implements ConfigurationObservable.Observer
    {

        private final WeakReference<SplashScreenActivity> activityRef;

        private WeakActivityCallback(SplashScreenActivity activity)
        {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onUpdated()
        {
            SplashScreenActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.runFragmentAccessEvent(new HideProgressEvent(activity.getAccessOwner()));
                ConfigurationObservable.getInstance(activity.getApplicationContext()).removeObserver(this);
            }
        }
    }

    /**
     * Used when the only profile left is unauthorized: sign-in reuses that profile's login, while
     * cancel starts adding a new account.
     */
    private static class SignInAccountEvent extends SetAccountEvent<SplashScreenActivity>
    {

        private static final long serialVersionUID = -8353169265988414299L;

        public SignInAccountEvent(SplashScreenActivity target, MailboxProfile profile)
        {
            super(target, target, profile);
        }

        @Override
        public void onSignInButtonClick()
        {
            getActivity().signInAccount(getLogin());
        }

        @Override
        public void onCancelButtonClick()
        {
            getActivity().addNewAccount();
        }
    }

    /**
     * Checks authorization for the login from the intent by wrapping it in a new profile holder.
     * If check throws AccessibilityException, the exception propagates and neither the main screen
     * nor onEventComplete is reached.
     */
    private static class CheckAccessEvent extends FragmentAccessEvent<AccessOwner, BannersLoadHandler>
    {

        private static final long serialVersionUID = 4238563688110774995L;

        private final String mLogin;

        protected CheckAccessEvent(AccessOwner owner, String login)
        {
            super(owner);
            mLogin = login;
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException
        {
            ProfileHolder holder = new ProfileHolder(new MailboxProfile(mLogin));

            AuthAccess access = new AuthAccess(getAppContextOrThrow(), holder);
            access.check();
            SplashScreenActivity activity = (SplashScreenActivity) getOwnerOrThrow().getLifecycleActivity();
            activity.openMainScreen();
            onEventComplete();
        }

        @Override
        protected BannersLoadHandler getCallHandler(AccessOwner owner)
        {
            return new BannersLoadHandler();
        }
    }

    /**
     * Result of signInAccount: a failure or network error closes the splash. On success the
     * returned login is stored and onAccountsLoaded runs again, so a matching profile can now be
     * selected.
     */
    final AccountManagerCallback<Bundle> updateCredentialsCallback = new AccountManagerCallback<Bundle>()
    {
        @Override
        public void run(AccountManagerFuture<Bundle> future)
        {
            new AccountFutureHandler(future)
            {
                @Override
                public void onAuthFail()
                {
                    LOG.d("mUpdateCredentialsCallback onAuthFail()");
                    finish();
                }

                @Override
                public void onNetworkException()
                {
                    LOG.d("mUpdateCredentialsCallback onNetworkException()");
                    finish();
                }

                @Override
                public void onSuccess(String login)
                {
                    LOG.d("mUpdateCredentialsCallback onSuccess");
                    SplashScreenActivity.this.login = login;
                    SplashScreenActivity.this.onAccountsLoaded();
                }
            };
        }
    };

    /**
     * Result of addAccount: a failure or network error closes the splash; on success the returned
     * login is ignored and onAccountReady reads the current profile instead.
     */
    final AccountManagerCallback<Bundle> addAccountCallback = new AccountManagerCallback<Bundle>()
    {
        @Override
        public void run(AccountManagerFuture<Bundle> future)
        {
            new AccountFutureHandler(future)
            {
                @Override
                public void onAuthFail()
                {
                    LOG.d("mAddAc\u0441ountCallback onAuthFail()");
                    finish();
                }

                @Override
                public void onNetworkException()
                {
                    LOG.d("mAddAc\u0441ountCallback onNetworkException()");
                    finish();
                }

                @Override
                public void onSuccess(String login)
                {
                    LOG.d("mAddAc\u0441ountCallback onSuccess()");
                    SplashScreenActivity.this.onAccountReady();
                }
            };
        }
    };
}
