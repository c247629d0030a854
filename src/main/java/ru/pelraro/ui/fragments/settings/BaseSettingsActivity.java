/*
 * Settings screens share two things here: static getters over the app's default SharedPreferences,
 * whose keys and defaults other code reads, and a lifecycle that creates an AccessCallBackHolder
 * and an InteractorAccessor, then detaches the accessor on destroy. A subclass calls setupRows
 * once, either to build a scrolling vertical list or to adopt a layout of its own. Only after that
 * may it call addRow or addSwitch, which append to that layout. Switch rows write their key back
 * on every change, so the static getters return the new value on their next read.
 */
package ru.pelraro.ui.fragments.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.ContentStorage;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.BaseMailActivity;
import ru.pelraro.ui.dialogs.manager.DialogManager;
import ru.pelraro.ui.fragments.InteractorAccessor;
import ru.pelraro.ui.fragments.mailbox.AccessComponent;

/**
 * The base of the settings screens; like the mail screens, they run their requests through the
 * access check of the signed-in account. Its static helpers read and change the settings the screens
 * keep in the app's default preferences, for the code that acts on them. The screens host the
 * access of their fragments and dialogs.
 */
public abstract class BaseSettingsActivity extends BaseMailActivity implements AccessComponent, DialogManager {

    static final String PREF_KEY_SPLASH_DELAY = "prefs_key_splash_delay";
    protected static final String PREF_KEY_ADS_ENABLED = "prefs_key_ads_enabled";
    /**
     * A prefix, not a full key: the login is appended, so each account has its own key, e.g. login
     * "user" gives "prefs_key_default_subscript_user".
     */
    static final String PREF_KEY_DEFAULT_SUBSCRIPT = "prefs_key_default_subscript_";
    /**
     * Protected so that subclass screens in other packages can bind switches to these keys, as
     * AppearanceSettingsActivity does.
     */
    protected static final String PREF_KEY_AVATAR = "prefs_key_appearance_avatar";
    protected static final String PREF_KEY_SNIPPETS = "prefs_key_appearance_snippets";
    static final String PREF_KEY_UNDO_TIMEOUT = "prefs_key_undo_timeout";
    static final String PREF_KEY_SETTINGS_ENABLED = "prefs_key_settings_enabled";
    /**
     * Fallback for getUndoTimeout when nothing is stored; the mailbox screen divides it by 1000
     * and shows 5.
     */
    static final long DEFAULT_UNDO_TIMEOUT = 5000L;

    /** How long the splash stays after the configuration is ready, in ms; none unless set. */
    public static long getSplashDelay(Context context) {
        return getPreferences(context).getLong(PREF_KEY_SPLASH_DELAY, 0L);
    }

    /** Whether the toolbar scrolls away with the lists; it does unless switched off. */
    public static boolean isScrollToolbarEnabled(Context context) {
        // The key is written inline, so no other member here shares it.
        return getPreferences(context).getBoolean("prefs_key_scroll_toolbar", true);
    }

    /** Whether the user has ads shown; they are unless switched off. */
    public static boolean isAdsEnabled(Context context) {
        return getPreferences(context).getBoolean(PREF_KEY_ADS_ENABLED, true);
    }

    /** Whether the mail lists show the senders' avatars; they do unless switched off. */
    public static boolean isAvatarEnabled(Context context) {
        return getPreferences(context).getBoolean(PREF_KEY_AVATAR, true);
    }

    /** Whether the mail lists show a snippet of each mail's text; they do unless switched off. */
    public static boolean isSnippetsEnabled(Context context) {
        return getPreferences(context).getBoolean(PREF_KEY_SNIPPETS, true);
    }

    /**
     * Gives the same value as isSnippetsEnabled, since both names read the one key.
     */
    public static boolean isSnippetEnabled(Context context) {
        return isSnippetsEnabled(context);
    }

    /** Whether the mail lists offer the settings screens; they do unless switched off. */
    public static boolean isSettingsEnabled(Context context) {
        return getPreferences(context).getBoolean(PREF_KEY_SETTINGS_ENABLED, true);
    }

    /** How long an action on mail can be undone, in ms. */
    public static long getUndoTimeout(Context context) {
        return getPreferences(context).getLong(PREF_KEY_UNDO_TIMEOUT, DEFAULT_UNDO_TIMEOUT);
    }

    /** The signature chosen as the default one of the account {@code login}, or null. */
    public static String getDefaultSubscript(Context context, String login) {
        // A null login is concatenated as the text "null", so it still forms a key rather than
        // failing.
        return getPreferences(context).getString(PREF_KEY_DEFAULT_SUBSCRIPT + login, null);
    }

    /** Forgets the signature chosen as the default one of the account {@code login}. */
    public static void removeDefaultSubscript(Context context, String login) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so a following getDefaultSubscript already returns null.
        getPreferences(context).edit().remove(PREF_KEY_DEFAULT_SUBSCRIPT + login).apply();
    }

    /**
     * Every helper and switch uses this one app-wide file, so values set by the switches below are
     * what the static getters read.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Target of addRow and addSwitch; it stays null until a setupRows call, so adding a row before
     * that fails.
     */
    private LinearLayout rows;
    private AccessCallBackHolder callBackHolder;
    private InteractorAccessor interactorAccessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate, which attaches the restored fragments to this host.
        callBackHolder = new AccessCallBackHolder(this, this);
        // The accessor is bound to the callback holder straight away, so it is ready before
        // super.onCreate restores any fragment.
        interactorAccessor = new InteractorAccessor(CommonDataManager.getInstance(this));
        interactorAccessor.attach(callBackHolder);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Undoes the attach made in onCreate before the base activity is torn down.
        interactorAccessor.detach();
        super.onDestroy();
    }

    /** The hosted fragments' and dialogs' events run through this screen's access processor. */
    @Override
    public ContentStorage getContentStorage() {
        // Passes a supplier of the holder, not the holder itself, so the lookup is made when the
        // storage uses it.
        return hostedContentStorage(() -> callBackHolder);
    }

    @Override
    public InteractorAccessor getInteractorAccessor() {
        return interactorAccessor;
    }

    /** Shows the screen as a titled list of rows, which the screen adds with the add methods. */
    protected void setupRows(int titleResId) {
        setTitle(titleResId);
        // A ScrollView takes a single child, so all rows go into one vertical LinearLayout inside
        // it, and a long list scrolls.
        ScrollView scroll = new ScrollView(this);
        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        setContentView(scroll);
    }

    /** The add methods put their rows into this layout of the screen's own content. */
    protected void setupRows(LinearLayout rows) {
        // Adopts a layout that is already part of the screen's content view, so the caller must
        // set that view first, as SecuritySettingsActivity does with findViewById.
        this.rows = rows;
    }

    protected TextView addRow(CharSequence text, View.OnClickListener onClick) {
        // Inflated with rows as parent so it gets that parent's layout params, but not attached,
        // so that addView below adds it exactly once.
        TextView row = (TextView) getLayoutInflater().inflate(com.my.mail.R.layout.drawer_list_item, rows, false);
        row.setText(text);
        // Screens that only show information pass null here, and then a tap on the row does
        // nothing.
        row.setOnClickListener(onClick);
        rows.addView(row);
        return row;
    }

    /** A check box row that keeps its state in the default preferences under {@code key}. */
    protected CheckBox addSwitch(int textResId, final String key, boolean defaultValue) {
        CheckBox box = new CheckBox(this);
        box.setText(textResId);
        // The box starts from the stored value, or from defaultValue when the key is absent, so
        // defaultValue must match the default of the matching getter (true for the avatar, snippet
        // and ads keys).
        box.setChecked(getPreferences(this).getBoolean(key, defaultValue));
        // Each toggle is saved at once; the screen has no separate save step.
        box.setOnCheckedChangeListener((view, checked) -> getPreferences(this).edit().putBoolean(key, checked).apply());
        // Full width, and only as tall as its text.
        rows.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return box;
    }
}
