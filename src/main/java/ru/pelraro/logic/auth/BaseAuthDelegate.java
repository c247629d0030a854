/*
 * Tells the account framework which account type this login handles, and when switching to an
 * existing account, closes the login activity with that account as its result.
 */
package ru.pelraro.logic.auth;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import ru.pelraro.registration.ui.AuthDelegate;

/**
 * The login of a mail account ("com.my.mail"): when the account is already on the device, the
 * login activity ends at once with that account as its result.
 */
public class BaseAuthDelegate<T extends Activity> implements AuthDelegate {

    static final String ACCOUNT_TYPE = "com.my.mail";

    @Override
    public String getAccountType() {
        return ACCOUNT_TYPE;
    }

    @Override
    public void switchToAccount(String login, Activity activity) {
        Intent result = new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, login)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE);
        // RESULT_OK with the name and type extras is what a caller of the login activity reads
        // back as the chosen account.
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
