/*
 * Section adapter of option items that also records whether the account chooser row is to be
 * shown.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;

import java.util.List;

/**
 * The account rows at the top of the side menu: the chooser (when offered) and the current account.
 */
public class AccountChooserSection extends SectionAdapter {

    /**
     * Fixed at construction and only read through isChooserVisible.
     */
    private final boolean chooserVisible;

    public AccountChooserSection(Context context, List<OptionsAdapter.OptionsItem> items, boolean chooserVisible) {
        super(context, items);
        this.chooserVisible = chooserVisible;
    }

    public boolean isChooserVisible() {
        return chooserVisible;
    }
}
