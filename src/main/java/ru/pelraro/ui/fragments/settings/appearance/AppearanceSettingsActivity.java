/*
 * Two switches, bound to the base class avatar and snippet keys.
 */
package ru.pelraro.ui.fragments.settings.appearance;

import android.os.Bundle;

import com.my.mail.R;

import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;

/**
 * How the mail lists look: the senders' avatars and the mails' snippets.
 */
public class AppearanceSettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupRows(R.string.menu_appearance);
        // The default of true matches isAvatarEnabled and isSnippetsEnabled, so before anything is
        // saved the boxes show what the lists use.
        addSwitch(R.string.settings_avatars, PREF_KEY_AVATAR, true);
        addSwitch(R.string.settings_snippets, PREF_KEY_SNIPPETS, true);
    }
}
