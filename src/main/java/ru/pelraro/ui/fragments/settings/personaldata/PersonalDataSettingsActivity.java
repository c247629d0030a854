package ru.pelraro.ui.fragments.settings.personaldata;

import android.os.Bundle;

import com.my.mail.R;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;

/**
 * The current account's personal data: its address.
 */
public class PersonalDataSettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupRows(R.string.menu_personal_data);
        MailboxProfile profile = CommonDataManager.getInstance(this).getContentOps().getProfile();
        if (profile != null) {
            addRow(profile.getLogin(), null);
        }
    }
}
