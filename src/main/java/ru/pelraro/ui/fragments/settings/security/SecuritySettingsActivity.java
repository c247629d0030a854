/*
 * Inflates its own layout, with a fragment container and a rows area. SecuritySettingsFragment
 * goes into the container, and the rows area goes to the base class so that rows can be added
 * below. The PIN row is always present; the phone and delete rows need a current profile and carry
 * its login.
 */
package ru.pelraro.ui.fragments.settings.security;

import android.content.Intent;
import android.os.Bundle;

import com.my.mail.R;

import ru.pelraro.pin.PinActivity;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.ui.fragments.settings.DeleteAccountActivity;
import ru.pelraro.ui.fragments.settings.SecuritySettingsFragment;
import ru.pelraro.ui.settings.AccountPhoneSettingsActivity;

/**
 * Login and security: the accounts, whose other sessions a tap ends (SecuritySettingsFragment);
 * under them the app's PIN code, the account's phone number and deleting the mailbox.
 */
public class SecuritySettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_settings_activity);
        // Added only on first creation, because a recreated screen already has the fragment
        // restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.security_fragment_container, new SecuritySettingsFragment())
                    .commit();
        }
        // Must come after setContentView, because findViewById needs the inflated layout and every
        // addRow below uses it.
        setupRows(findViewById(R.id.security_rows));
        addRow(getString(R.string.settings_pin_code), v -> startActivity(PinActivity.createSetPinIntent(this)));
        // Without a profile, the screen shows only the PIN row.
        MailboxProfile profile = CommonDataManager.getInstance(this).getContentOps().getProfile();
        if (profile != null) {
            // The lambdas capture the profile read while the screen was built, so the rows keep
            // that account.
            addRow(getString(R.string.phone_settings_title), v -> startActivity(new Intent(this, AccountPhoneSettingsActivity.class)
                    .putExtra(AccountPhoneSettingsActivity.EXTRA_LOGIN, profile.getLogin())));
            addRow(getString(R.string.delete_account), v -> startActivity(new Intent(this, DeleteAccountActivity.class)
                    .putExtra("account_login", profile.getLogin())));
        }
    }
}
