/*
 * A one-row screen that shows the configured mail API address as a row with no click action.
 */
package ru.pelraro.ui.fragments.settings;

import android.os.Bundle;

import com.my.mail.R;

import ru.pelraro.config.ConfigLocator;

/**
 * For developers: the mail API server the app talks to.
 */
public class DeveloperSettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupRows(R.string.menu_developer_settings);
        // Read once at creation, so a changed configuration only shows after the screen is
        // recreated.
        addRow(ConfigLocator.from(this).getConfiguration().getMailApiUrl(), null);
    }
}
