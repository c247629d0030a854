/*
 * Reads and writes an account's phone number in the device account store, and runs the phone
 * settings in one container. The phone fragment shows first, the confirmation fragment is pushed
 * over it on the back stack, and it is popped once the phone is confirmed. getPhone and setPhone
 * build the Account from the login and the same type string that RegistrationPhoneActivity
 * registers under.
 */
package ru.pelraro.ui.settings;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import ru.pelraro.ui.fragments.settings.AccountPhoneConfirmFragment;
import ru.pelraro.ui.fragments.settings.AccountPhoneFragment;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.util.notifier.Notifier;

import com.my.mail.R;

import ru.pelraro.auth.Authenticator;

/**
 * The phone number of an account (login in the "extra_login" extra): AccountPhoneFragment shows it
 * and asks for a confirmation code, the confirmation step (AccountPhoneConfirmFragment) takes the
 * code. The number is kept in the account's user data under "phone_number", where the phone sign-up
 * (RegistrationMyComFragment.completeRegistration) stores it.
 */
public class AccountPhoneSettingsActivity extends BaseSettingsActivity {

    public static final String EXTRA_LOGIN = "extra_login";
    static final String KEY_PHONE = "phone_number";

    public static String getPhone(Context context, String login) {
        // getUserData gives null when nothing is stored under the key.
        return Authenticator.getAccountManager(context).getUserData(new Account(login, "com.my.mail"), KEY_PHONE);
    }

    public static void setPhone(Context context, String login, String phone) {
        Authenticator.getAccountManager(context).setUserData(new Account(login, "com.my.mail"), KEY_PHONE, phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is made in code and given a resource id so the transactions can target it;
        // because the id is fixed, restored fragments also find it after recreation.
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.phone_settings_container);
        setContentView(container);
        // Only on first creation; after recreation the fragment manager restores whichever step
        // was showing, back stack included.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.phone_settings_container, new AccountPhoneFragment())
                    .commit();
        }
    }

    /** The code was sent: the confirmation step shows, with the wait (step seconds of maxDuration gone). */
    public void showConfirmationStep(String login, int step, int maxDuration) {
        // replace with addToBackStack, so Back or the pop in onPhoneConfirmed brings the phone
        // fragment back.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.phone_settings_container, AccountPhoneConfirmFragment.newInstance(step, maxDuration))
                .addToBackStack(null)
                .commit();
    }

    /** The server took the code: the phone's screen shows again, with the confirmed phone. */
    public void onPhoneConfirmed() {
        // With nothing on the back stack the pop does nothing and only the notice shows.
        getSupportFragmentManager().popBackStack();
        Notifier.from(this).builder().message(R.string.phone_confirmed).show();
    }
}
