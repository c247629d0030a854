package ru.pelraro.ui.fragments.settings.mailbox;

import android.os.Bundle;

import com.my.mail.R;

import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;

/**
 * The mailbox's settings: how long an action on mail can be undone.
 */
public class MailSettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupRows(R.string.menu_mailbox_settings);
        addRow(getString(R.string.settings_undo_timeout, getUndoTimeout(this) / 1000), null);
    }
}
