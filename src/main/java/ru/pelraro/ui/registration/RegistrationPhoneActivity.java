/*
 * Hosts the phone sign-up form and ends the flow in two calls from it. onAccountRegistered stores
 * the new mailbox as a device account and asks the form to complete, and finishRegistration then
 * returns that account as the result. The login kept by the first call is what the second puts in
 * the result, so finishRegistration must come after onAccountRegistered on the same instance.
 */
package ru.pelraro.ui.registration;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.my.mail.R;

import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.registration.RegFlowAnalytics;
import ru.pelraro.registration.ui.AbstractRegistrationFragment;
import ru.pelraro.registration.ui.AccountData;
import ru.pelraro.registration.ui.BaseRegistrationConfirmActivity;
import ru.pelraro.registration.ui.RegistrationResultImpl;
import ru.pelraro.ui.fragments.mailbox.RegistrationMyComFragment;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

/**
 * The sign-up of a new mailbox after a phone check: the form (RegistrationMyComFragment); the intent
 * holds the confirmed phone's token ("phone_token") and number ("sms_phone"). The server's new
 * mailbox is signed in at once, then the form uploads the avatar chosen, and the screen closes with
 * the new account as its result. No file starts it.
 */
@LogConfig(logLevel = Level.D, logTag = "RegistrationPhoneActivity")
public class RegistrationPhoneActivity extends BaseRegistrationConfirmActivity {

    private static final Log LOG = Log.getLog(RegistrationPhoneActivity.class);
    /**
     * The same type string that ChooseAccountActivity and AccountPhoneSettingsActivity use to look
     * accounts up, so it must stay in step with theirs.
     */
    private static final String ACCOUNT_TYPE = "com.my.mail";

    private String login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity);
        // Only on first creation: after recreation the fragment manager restores the form, and
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            RegistrationMyComFragment form = new RegistrationMyComFragment();
            Bundle args = new Bundle();
            args.putInt(AbstractRegistrationFragment.ARG_LAYOUT, R.layout.registration_phone_fragment);
            form.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, form).commit();
        }
    }

    /** Signs the new mailbox in, as the login screen stores a signed-in account; then the form completes the sign-up. */
    public void onAccountRegistered(RegistrationResultImpl result, AccountData data, String authType, RegFlowAnalytics flow) {
        LOG.d("registered " + result.getLogin() + " by " + flow);
        login = result.getLogin();
        AccountManager accountManager = AccountManager.get(this);
        Account account = new Account(login, ACCOUNT_TYPE);
        // addAccountExplicitly gives false when the account is already there or cannot be added;
        // the password is then set on the existing entry.
        boolean isNew = accountManager.addAccountExplicitly(account, result.getPassword(), null);
        if (!isNew) {
            accountManager.setPassword(account, result.getPassword());
        }
        accountManager.setUserData(account, "mailru_accountType", authType);
        // A null or empty token sets nothing, leaving any token stored before for that login as it
        // was.
        if (!TextUtils.isEmpty(result.getToken())) {
            accountManager.setAuthToken(account, "ru.pelraro", result.getToken());
        }
        CommonDataManager dataManager = CommonDataManager.getInstance(this);
        // isNew tells the data manager whether the login was already on the device.
        dataManager.onAccountAdded(dataManager.profileForLogin(login), isNew);
        ((RegistrationMyComFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .completeRegistration();
    }

    /** The sign-up is over: the new account is the screen's result. */
    public void finishRegistration() {
        // login is null here unless onAccountRegistered ran on this instance, and the result then
        // carries a null account name.
        dismissProgress();
        setResult(Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, login)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE));
        finish();
    }
}
