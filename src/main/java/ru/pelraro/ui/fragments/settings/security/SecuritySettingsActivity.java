package ru.pelraro.ui.fragments.settings.security;

import android.content.Intent;
import android.os.Bundle;

import com.my.mail.R;

import ru.pelraro.pin.PinActivity;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.ui.fragments.settings.DeleteAccountActivity;

/**
 * Login and security: the app's PIN code; deleting the mailbox.
 */
public class SecuritySettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupRows(R.string.menu_login_and_security);
        addRow(getString(R.string.settings_pin_code), v -> startActivity(PinActivity.createSetPinIntent(this)));
        MailboxProfile profile = CommonDataManager.getInstance(this).getContentOps().getProfile();
        if (profile != null) {
            addRow(getString(R.string.delete_account), v -> startActivity(new Intent(this, DeleteAccountActivity.class)
                    .putExtra("account_login", profile.getLogin())));
        }
    }
}
