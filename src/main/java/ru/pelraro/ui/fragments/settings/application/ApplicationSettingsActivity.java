/*
 * A single switch for the ads key.
 */
package ru.pelraro.ui.fragments.settings.application;

import android.os.Bundle;

import com.my.mail.R;

import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;

/**
 * The app's settings.
 */
public class ApplicationSettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupRows(R.string.menu_settings);
        // The default of true matches isAdsEnabled, so an unset key shows as checked.
        addSwitch(R.string.settings_ads, PREF_KEY_ADS_ENABLED, true);
    }
}
