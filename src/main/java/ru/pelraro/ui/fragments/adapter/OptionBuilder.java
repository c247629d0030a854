/*
 * Factory for side-menu rows: each method pairs one fixed string resource with the caller's action
 * and returns a new OptionsItem. The title is stored as a resource id and turned into text only
 * when a SectionAdapter binds the row, using the context it passes then. The builder holds no
 * per-item state, so one instance can make any number of items in any order.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;

import com.my.mail.R;

/**
 * Makes the side menu's option rows: each with its title, running the given action on a click.
 */
public class OptionBuilder {

    private final Context context;

    /**
     * Private, so instances come only from with(), which allows chained calls such as
     * OptionBuilder.with(context).createSettingsItem(action).
     */
    private OptionBuilder(Context context) {
        this.context = context;
    }

    public static OptionBuilder with(Context context) {
        return new OptionBuilder(context);
    }

    /**
     * The action is stored, not run; it runs each time the row is clicked. Every call returns a
     * fresh item, so calling a method twice gives two independent rows with the same title.
     */
    public OptionsAdapter.OptionsItem createVideocallsItem(Runnable action) {
        return new OptionsAdapter.OptionsItem(R.string.menu_videocalls, action);
    }

    public OptionsAdapter.OptionsItem createCleanMasterItem(Runnable action) {
        return new OptionsAdapter.OptionsItem(R.string.menu_clean_master, action);
    }

    public OptionsAdapter.OptionsItem createCovidItem(Runnable action) {
        return new OptionsAdapter.OptionsItem(R.string.menu_covid, action);
    }

    public OptionsAdapter.OptionsItem createFinesItem(Runnable action) {
        return new OptionsAdapter.OptionsItem(R.string.menu_fines, action);
    }

    public OptionsAdapter.OptionsItem createInformationItem(Runnable action) {
        return new OptionsAdapter.OptionsItem(R.string.menu_information, action);
    }

    public OptionsAdapter.OptionsItem createMailboxSettingsItem(Runnable action) {
        return new OptionsAdapter.OptionsItem(R.string.menu_mailbox_settings, action);
    }

    public OptionsAdapter.OptionsItem createMiniAppItem(Runnable action) {
        return new OptionsAdapter.OptionsItem(R.string.menu_mini_app, action);
    }

    public OptionsAdapter.OptionsItem createOnlineBonusItem(Runnable action) {
        return new OptionsAdapter.OptionsItem(R.string.menu_online_bonus, action);
    }

    public OptionsAdapter.OptionsItem createPersonalDataItem(Runnable action) {
        return new OptionsAdapter.OptionsItem(R.string.menu_personal_data, action);
    }

    public OptionsAdapter.OptionsItem createLoginAndSecurityItem(Runnable action) {
        return new OptionsAdapter.OptionsItem(R.string.menu_login_and_security, action);
    }

    public OptionsAdapter.OptionsItem createSettingsItem(Runnable action) {
        return new OptionsAdapter.OptionsItem(R.string.menu_settings, action);
    }

    public OptionsAdapter.OptionsItem createDeveloperSettingsItem(Runnable action) {
        return new OptionsAdapter.OptionsItem(R.string.menu_developer_settings, action);
    }

    public OptionsAdapter.OptionsItem createAddressBookItem(Runnable action) {
        return new OptionsAdapter.OptionsItem(R.string.menu_address_book, action);
    }

    public OptionsAdapter.OptionsItem createAppearanceItem(Runnable action) {
        return new OptionsAdapter.OptionsItem(R.string.menu_appearance, action);
    }

    /**
     * Like the other methods, this leaves the builder unchanged, so items can be created in
     * whatever order the menu needs.
     */
    public OptionsAdapter.OptionsItem createFeedbackItem(Runnable action) {
        return new OptionsAdapter.OptionsItem(R.string.menu_feedback, action);
    }
}
