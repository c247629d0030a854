/*
 * Parses the saved comma-separated list of action names into QuickActionsSettings, reading fresh
 * from the default shared preferences on every call.
 */
package ru.pelraro.ui.quickactions;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user's choice of mail row quick actions from the preference "quick_action_settings":
 * the action names (QuickActionsSettings.Type) separated by commas. Without a choice the rows
 * show read/unread, flag and remove.
 */
public class QuickActionsHelper {

    /**
     * Package-private so that the bottom sheet writes under the same key.
     */
    static final String PREF_KEY = "quick_action_settings";
    private static final String DEFAULT_ACTIONS = "READ,FLAG,REMOVE";

    private final SharedPreferences preferences;

    public QuickActionsHelper(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Names that are not actions are skipped. */
    public QuickActionsSettings getSettings() {
        // The default applies only when the key is missing; a saved empty string gives no actions.
        String value = preferences.getString(PREF_KEY, DEFAULT_ACTIONS);
        List<QuickActionsSettings.Type> actions = new ArrayList<>();
        for (String name : TextUtils.split(value == null ? "" : value, ",")) {
            for (QuickActionsSettings.Type type : QuickActionsSettings.Type.values()) {
                // Names are trimmed and matched exactly, and a repeated name is kept once, at its
                // first place: "FLAG, READ,FLAG" gives FLAG, READ.
                if (type.name().equals(name.trim()) && !actions.contains(type)) {
                    actions.add(type);
                }
            }
        }
        return new QuickActionsSettings(actions);
    }
}
