/*
 * Shows the installed package's version name in a single row.
 */
package ru.pelraro.ui.fragments.settings.information;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.my.mail.R;

import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;

/**
 * About the app: its version.
 */
public class InformationSettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupRows(R.string.menu_information);
        String version;
        try {
            // Looks up the app's own package; the exception is checked, so it must be handled.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to an empty version, so the row is still added.
            version = "";
        }
        addRow(getString(R.string.settings_version, version), null);
    }
}
