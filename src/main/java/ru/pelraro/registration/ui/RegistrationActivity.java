/*
 * Hosts the registration fragment and answers its setup questions from the starting intent and
 * from boolean resources.
 */
package ru.pelraro.registration.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.my.mail.R;

/**
 * The registration screen (action "ru.pelraro.auth.REGISTRATION"): the form of a new mailbox. The
 * intent may preset the form's domain ("extra_domain") and login ("extra_login"); the extended
 * domain list follows the app's settings. Its result is the new account.
 */
public class RegistrationActivity extends AppCompatActivity implements RegistrationMailRuFragment.RegistrationSetup {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity);
        // Only on the first creation: after a restart the fragment manager restores the fragment,
        // and adding another would stack two forms.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new RegistrationMailRuFragment()).commit();
        }
    }

    @Override
    public String getPreselectedDomain() {
        // Null when the intent carries no such extra; the same holds for the login.
        return getIntent().getStringExtra("extra_domain");
    }

    @Override
    public String getPreselectedLogin() {
        return getIntent().getStringExtra("extra_login");
    }

    @Override
    public boolean isInternetRuSecurityEnabled() {
        // Read from resources, so the values can differ by build or device configuration.
        return getResources().getBoolean(R.bool.internet_ru_security_enabled);
    }

    @Override
    public boolean isInternetRuRegistrationEnabled() {
        return getResources().getBoolean(R.bool.internet_ru_registration_enabled);
    }
}
