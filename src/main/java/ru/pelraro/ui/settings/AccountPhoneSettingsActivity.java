package ru.pelraro.ui.settings;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;

import com.my.mail.R;

import ru.pelraro.auth.Authenticator;

/**
 * The screen that shows the phone number bound to an account (login in the "extra_login" extra).
 * The number is kept in the account's user data under "account_key_phone".
 */
public class AccountPhoneSettingsActivity extends BaseSettingsActivity {

    public static final String EXTRA_LOGIN = "extra_login";
    static final String KEY_PHONE = "account_key_phone";

    public static String getPhone(Context context, String login) {
        return Authenticator.getAccountManager(context).getUserData(new Account(login, "com.my.mail"), KEY_PHONE);
    }

    public static void setPhone(Context context, String login, String phone) {
        Authenticator.getAccountManager(context).setUserData(new Account(login, "com.my.mail"), KEY_PHONE, phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String phone = getPhone(this, getIntent().getStringExtra(EXTRA_LOGIN));
        TextView view = new TextView(this);
        view.setText(phone != null ? phone : getString(R.string.misc_no_phone));
        setContentView(view);
    }
}
