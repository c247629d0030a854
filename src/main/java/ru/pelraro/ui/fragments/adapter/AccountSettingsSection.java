/*
 * Section adapter that adds nothing to SectionAdapter; it gives this group of option items its own
 * type.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;

import java.util.List;

/**
 * A section of options that the side menu shows or hides as a whole for the current account.
 */
public class AccountSettingsSection extends SectionAdapter {

    public AccountSettingsSection(Context context, List<OptionsAdapter.OptionsItem> items) {
        super(context, items);
    }
}
