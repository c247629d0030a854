/*
 * Hosts AccountAvatarAndNameFragment as the whole content of the screen.
 */
package ru.pelraro.ui.fragments.settings.personaldata;

import android.os.Bundle;

import ru.pelraro.ui.fragments.settings.AccountAvatarAndNameFragment;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;

/**
 * The accounts' personal data: their names and avatars (AccountAvatarAndNameFragment; the intent's
 * "account_login" narrows it to one account).
 */
public class PersonalDataSettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new AccountAvatarAndNameFragment())
                    .commit();
        }
    }
}
