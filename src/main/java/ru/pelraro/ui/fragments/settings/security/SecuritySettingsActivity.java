package ru.pelraro.ui.fragments.settings.security;

import android.os.Bundle;

import com.my.mail.R;

import ru.pelraro.pin.PinActivity;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;

/**
 * Login and security: the app's PIN code.
 */
public class SecuritySettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupRows(R.string.menu_login_and_security);
        addRow(getString(R.string.settings_pin_code), v -> startActivity(PinActivity.createSetPinIntent(this)));
    }
}
