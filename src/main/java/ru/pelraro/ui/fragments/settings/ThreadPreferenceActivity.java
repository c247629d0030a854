/*
 * The screen builds its own two-checkbox layout instead of using the base class rows. Each box is
 * bound, through the static setters, to a key for the current login. The statics are what the rest
 * of the app reads, with a login or a profile. Keys are formed by appending the login to a prefix,
 * so each account keeps its own values in the default preferences.
 */
package ru.pelraro.ui.fragments.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.my.mail.R;

import ru.pelraro.data.entities.MailboxProfile;

/**
 * The screen where the user turns mail threads (and the "to myself" meta thread) on or off for
 * an account, given by the "extra_login" extra. Its static helpers read those settings, kept per
 * login in the app's default preferences; threads are on unless switched off, the "to myself"
 * meta thread is off unless switched on.
 */
public class ThreadPreferenceActivity extends BaseSettingsActivity {

    public static final String EXTRA_LOGIN = "extra_login";

    /**
     * Prefixes; the login is appended, e.g. "user" gives prefs_key_threads_enabled_user.
     */
    static final String PREF_KEY_THREADS_ENABLED = "prefs_key_threads_enabled_";
    static final String PREF_KEY_TO_MYSELF_ENABLED = "prefs_key_to_myself_meta_thread_enabled_";

    public static boolean isThreadsEnabled(Context context, MailboxProfile profile) {
        // A null profile counts as threads off, while a login with nothing stored counts as on.
        return profile != null && isThreadsEnabled(context, profile.getLogin());
    }

    public static boolean isThreadsEnabled(Context context, String login) {
        return getPreferences(context).getBoolean(PREF_KEY_THREADS_ENABLED + login, true);
    }

    public static void setThreadsEnabled(Context context, String login, boolean enabled) {
        getPreferences(context).edit().putBoolean(PREF_KEY_THREADS_ENABLED + login, enabled).apply();
    }

    public static boolean isToMyselfMetaThreadEnabled(Context context, String login) {
        return getPreferences(context).getBoolean(PREF_KEY_TO_MYSELF_ENABLED + login, false);
    }

    public static void setToMyselfMetaThreadEnabled(Context context, String login, boolean enabled) {
        getPreferences(context).edit().putBoolean(PREF_KEY_TO_MYSELF_ENABLED + login, enabled).apply();
    }

    /**
     * Whether the account syncs its offline data through the mail API (HTTP transport) rather
     * than IMAP.
     */
    public static boolean usesCommonMailSync(MailboxProfile profile) {
        // A null profile counts as not syncing this way; any transport type other than IMAP counts
        // as doing so.
        return profile != null && profile.getTransportType() != MailboxProfile.TransportType.IMAP;
    }

    /**
     * The same default file that BaseSettingsActivity uses, so both classes read and write one
     * store.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is missing; the keys then end in "null", and every screen opened
        // that way shares them.
        final String login = getIntent().getStringExtra(EXTRA_LOGIN);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        CheckBox threads = new CheckBox(this);
        threads.setText(R.string.misc_threads_setting);
        // Set before the listener is attached, so the initial state is not written back.
        threads.setChecked(isThreadsEnabled(this, login));
        threads.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once under this screen's login.
                setThreadsEnabled(ThreadPreferenceActivity.this, login, isChecked);
            }
        });
        layout.addView(threads);

        CheckBox toMyself = new CheckBox(this);
        toMyself.setText(R.string.misc_to_myself_setting);
        // Reads the same per-login store as the threads box, with a default of off.
        toMyself.setChecked(isToMyselfMetaThreadEnabled(this, login));
        toMyself.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setToMyselfMetaThreadEnabled(ThreadPreferenceActivity.this, login, isChecked);
            }
        });
        layout.addView(toMyself);
        // Replaces the content view and never calls setupRows, so addRow must not be called on
        // this screen.
        setContentView(layout);
    }
}
