/*
 * Builds a fresh Configuration on every getConfiguration call by reading each setting from the
 * private preferences file under its key, so a value written there is seen by the next call
 * without any reload. A missing key falls back to a default given in the code, either a literal in
 * the call or one of the DEFAULT_ constants. Helper methods turn stored text into richer values:
 * authTypes maps a string set to an enum set, loginPattern compiles an optional regex, and
 * mailViewConfig splits the deeplink sender list into entries. This class only reads the
 * preferences and never writes them.
 */
package ru.pelraro.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.EnumSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.ui.auth.welcome.IconType;

/**
 * {@link ConfigurationRepository} over the "configuration" shared preferences: each setting is
 * read from its key there and falls back to its default. The mail server's API URL may also come
 * from the system property {@value #MAIL_API_URL_PROPERTY}, so a host run can point the app at
 * a server on the same machine.
 */
public class PrefsConfigurationRepository implements ConfigurationRepository {

    /**
     * Name of the preferences file that every key below is read from; a different file name would
     * start with every setting at its default.
     */
    public static final String PREFS_NAME = "configuration";
    /**
     * Read as a string; when it is absent, the system property and then DEFAULT_MAIL_API_URL are
     * tried, in that order.
     */
    public static final String KEY_MAIL_API_URL = "mail_api_url";
    public static final String KEY_STARTUP_REQUEST_ENABLED = "startup_request_enabled";
    public static final String KEY_FOLDER_NOTIFICATIONS_ENABLED = "folder_notifications_enabled";
    public static final String KEY_FOLDER_CLEAR_SYNC_ENABLED = "folder_clear_sync_enabled";
    public static final String KEY_GOLANG_USER_DATA_ENABLED = "golang_user_data_enabled";
    public static final String KEY_LOCAL_NOTIFICATION_FILTERS_ENABLED = "local_notification_filters_enabled";
    /**
     * Read with getInt, so it must be stored as an int; an absent key gives
     * DEFAULT_SHRINK_KEEP_DAYS.
     */
    public static final String KEY_SHRINK_KEEP_DAYS = "shrink_keep_days";
    /**
     * Read as a long with default 0L, so an absent key gives 0.
     */
    public static final String KEY_OAUTH_SETTINGS_TIMESTAMP = "oauth_settings_timestamp";
    public static final String KEY_OAUTH_ENABLED = "oauth_enabled";
    public static final String KEY_DARKOSHA_ENABLED = "darkosha_enabled";
    public static final String KEY_CONSENT_SHOW_STRATEGY = "consent_show_strategy";
    public static final String KEY_MAIL_LIST_STATE_ENABLED = "mail_list_state_enabled";
    public static final String KEY_MAIL_LIST_THREADS_ENABLED = "mail_list_threads_enabled";
    public static final String KEY_QUICK_ACTIONS_ENABLED = "quick_actions_enabled";
    public static final String KEY_NEW_MAILS_COUNTER_ENABLED = "new_mails_counter_enabled";
    /** How long a mail list waits after scrolling before it loads ahead the shown mails, in ms. */
    public static final String KEY_SNIPPETS_PREFETCH_DELAY = "snippets_prefetch_delay";
    public static final String KEY_CONTACTS_EXPORT_ENABLED = "contacts_export_enabled";
    /**
     * Read as a long, 0L when absent, like the OAuth settings timestamp.
     */
    public static final String KEY_CONTACTS_EXPORT_TIME = "contacts_export_time";
    public static final String KEY_CONTACTS_EXPORT_FORCED = "contacts_export_forced";
    public static final String KEY_BOLD_UNREAD_SENDER_ENABLED = "bold_unread_sender_enabled";
    /**
     * A regular expression compiled on every read; an invalid one makes Pattern.compile throw
     * PatternSyntaxException.
     */
    public static final String KEY_MYCOM_DOMAIN_PATTERN = "mycom_domain_pattern";
    public static final String KEY_TWO_STEP_AUTH_ENABLED = "two_step_auth_enabled";
    public static final String KEY_TWO_STEP_AUTH_REQUIRED = "two_step_auth_required";
    public static final String KEY_SMS_SIGN_IN_ENABLED = "sms_sign_in_enabled";
    public static final String KEY_MYCOM_REGISTRATION_ENABLED = "mycom_registration_enabled";
    public static final String KEY_LICENSE_AGREEMENT_URL = "license_agreement_url";
    public static final String KEY_USER_AGREEMENT_URL = "user_agreement_url";
    public static final String KEY_PRIVACY_POLICY_URL = "privacy_policy_url";
    public static final String KEY_LICENSE_SUMMARY_URL = "license_summary_url";
    public static final String KEY_LOGIN_SUGGEST_ENABLED = "login_suggest_enabled";
    /**
     * Holds the name of an IconType constant; absent gives BIG_MOBILE, and an unknown name makes
     * valueOf throw IllegalArgumentException.
     */
    public static final String KEY_WELCOME_ICON_TYPE = "welcome_icon_type";
    /** The login pattern; absent when any login may sign in. */
    public static final String KEY_LOGIN_PATTERN = "login_pattern";
    public static final String KEY_VK_CONNECT_REGISTRATION_ENABLED = "vk_connect_registration_enabled";
    public static final String KEY_VK_CONNECT_REGISTRATION_SKIPPABLE = "vk_connect_registration_skippable";
    public static final String KEY_REGISTRATION_AGREEMENT_URL = "registration_agreement_url";
    public static final String KEY_JWS_VERIFICATION_ENABLED = "jws_verification_enabled";
    public static final String KEY_FORCE_VK_ID_AUTH_ENABLED = "force_vk_id_auth_enabled";
    public static final String KEY_VK_ID_ENABLED = "vk_id_enabled";
    public static final String KEY_VK_ID_ONE_TAP_ENABLED = "vk_id_one_tap_enabled";
    public static final String KEY_VK_ID_FORCED_REG_ENABLED = "vk_id_forced_reg_enabled";
    public static final String KEY_VK_ID_FORCED_REG_HIDDEN = "vk_id_forced_reg_hidden";
    public static final String KEY_VK_ID_FORCED_REG_RESTRICTED = "vk_id_forced_reg_restricted";
    public static final String KEY_VK_ID_LOGIN_STEP_BUTTON_ENABLED = "vk_id_login_step_button_enabled";
    /** Sign-in type names (a string set); absent: every type. */
    public static final String KEY_LOGIN_AUTH_TYPES = "login_auth_types";
    /** Sign-in type names (a string set); absent: every type. */
    public static final String KEY_DEFAULT_AUTH_TYPES = "default_auth_types";
    /**
     * A URL string, or null when absent, wrapped in ExtraUrlConfig.
     */
    public static final String KEY_EXTRA_URL = "extra_url";
    public static final String KEY_ADS_REALTIME_STATISTICS = "ads_realtime_statistics";
    /** Percent of a banner's height that must be shown for it to count as seen. */
    public static final String KEY_BANNER_VISIBILITY_HEIGHT = "banner_visibility_height";
    /** Percent of a banner's width that must be shown for it to count as seen. */
    public static final String KEY_BANNER_VISIBILITY_WIDTH = "banner_visibility_width";

    public static final String KEY_TOP_BANNER_ENABLED = "top_banner_enabled";
    public static final String KEY_OPERATION_CONFIRM_ENABLED = "operation_confirm_enabled";
    public static final String KEY_OPERATION_CONFIRM_TITLE = "operation_confirm_title";
    public static final String KEY_OPERATION_CONFIRM_MESSAGE = "operation_confirm_message";
    public static final String KEY_SMART_REPLY_DEEPLINKS_ENABLED = "smart_reply_deeplinks_enabled";
    /** The sender patterns of the smart reply deeplinks, one a line, in the order they are matched. */
    public static final String KEY_SMART_REPLY_DEEPLINK_SENDERS = "smart_reply_deeplink_senders";

    /**
     * Consulted only when the preference holds no URL, so a stored URL always wins over the
     * property.
     */
    public static final String MAIL_API_URL_PROPERTY = "pelraro.mail_api_url";
    /**
     * The last fallback, used when neither the preference nor the system property is set.
     */
    static final String DEFAULT_MAIL_API_URL = "http://localhost:8080/";
    static final int DEFAULT_SHRINK_KEEP_DAYS = 30;
    /**
     * The escaped dot matches only a literal '.', and '$' ties the match to the end of the text.
     */
    static final String DEFAULT_MYCOM_DOMAIN_PATTERN = "@my\\.com$";
    /** Half of a banner shown counts, as in the usual display-ad viewability rule. */
    static final int DEFAULT_BANNER_VISIBILITY_PERCENT = 50;
    /** Half a second: long enough that a fling passing over rows loads none of them. */
    static final long DEFAULT_SNIPPETS_PREFETCH_DELAY = 500L;

    /**
     * Obtained once in the constructor and read on every getConfiguration call.
     */
    private final SharedPreferences mPrefs;

    public PrefsConfigurationRepository(Context context) {
        // Android returns the same SharedPreferences object for the same name within a process, so
        // every instance of this class reads one shared view of the file.
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Configuration getConfiguration() {
        // Precedence is the preference, then the system property, then the default. For example,
        // with no key stored and the property unset, url becomes DEFAULT_MAIL_API_URL.
        String url = mPrefs.getString(KEY_MAIL_API_URL, null);
        if (url == null) {
            url = System.getProperty(MAIL_API_URL_PROPERTY, DEFAULT_MAIL_API_URL);
        }
        // The stored text must be the exact name of a strategy constant. An absent key yields
        // no_need_to_show, and any other unknown text makes valueOf throw
        // IllegalArgumentException.
        Configuration.AdConfig.ConsentManagerShowStrategy strategy =
                Configuration.AdConfig.ConsentManagerShowStrategy.valueOf(mPrefs.getString(KEY_CONSENT_SHOW_STRATEGY,
                        Configuration.AdConfig.ConsentManagerShowStrategy.no_need_to_show.name()));
        // ConfigurationImpl takes its values by position, and many neighbouring values are
        // booleans, so a swapped pair still compiles; keep this order in step with its
        // constructor. These flags default to true: startup request, folder notifications, local
        // notification filters, dark rendering, mail list state, threads, login suggest, quick
        // actions, new mails counter, bold unread sender and, in mailViewConfig, top banner. Every
        // other flag defaults to false.
        return new ConfigurationImpl(url,
                mPrefs.getBoolean(KEY_STARTUP_REQUEST_ENABLED, true),
                mPrefs.getBoolean(KEY_FOLDER_NOTIFICATIONS_ENABLED, true),
                mPrefs.getBoolean(KEY_FOLDER_CLEAR_SYNC_ENABLED, false),
                mPrefs.getBoolean(KEY_GOLANG_USER_DATA_ENABLED, false),
                mPrefs.getBoolean(KEY_LOCAL_NOTIFICATION_FILTERS_ENABLED, true),
                mPrefs.getLong(KEY_OAUTH_SETTINGS_TIMESTAMP, 0L),
                mPrefs.getBoolean(KEY_OAUTH_ENABLED, false),
                new Configuration.ShrinkConfig(mPrefs.getInt(KEY_SHRINK_KEEP_DAYS, DEFAULT_SHRINK_KEEP_DAYS)),
                new Configuration.DarkThemeConfig(new DarkoshaConfig(mPrefs.getBoolean(KEY_DARKOSHA_ENABLED, true))),
                new Configuration.AdConfig(new Configuration.AdConfig.ConsentConfig(strategy)),
                new Configuration.MailListStateConfig(mPrefs.getBoolean(KEY_MAIL_LIST_STATE_ENABLED, true)),
                new Configuration.MailListConfig(mPrefs.getBoolean(KEY_MAIL_LIST_THREADS_ENABLED, true)),
                Pattern.compile(mPrefs.getString(KEY_MYCOM_DOMAIN_PATTERN, DEFAULT_MYCOM_DOMAIN_PATTERN)),
                new Configuration.TwoStepAuth(mPrefs.getBoolean(KEY_TWO_STEP_AUTH_ENABLED, false),
                        mPrefs.getBoolean(KEY_TWO_STEP_AUTH_REQUIRED, false),
                        mPrefs.getBoolean(KEY_SMS_SIGN_IN_ENABLED, false),
                        mPrefs.getBoolean(KEY_MYCOM_REGISTRATION_ENABLED, false)),
                new Configuration.LicenseAgreementConfig(mPrefs.getString(KEY_LICENSE_AGREEMENT_URL, null),
                        mPrefs.getString(KEY_USER_AGREEMENT_URL, null), mPrefs.getString(KEY_PRIVACY_POLICY_URL, null),
                        mPrefs.getString(KEY_LICENSE_SUMMARY_URL, null)),
                mPrefs.getBoolean(KEY_LOGIN_SUGGEST_ENABLED, true),
                new Configuration.Welcome(IconType.valueOf(mPrefs.getString(KEY_WELCOME_ICON_TYPE, IconType.BIG_MOBILE.name()))),
                loginPattern(),
                mPrefs.getBoolean(KEY_VK_CONNECT_REGISTRATION_ENABLED, false),
                mPrefs.getBoolean(KEY_VK_CONNECT_REGISTRATION_SKIPPABLE, false),
                mPrefs.getString(KEY_REGISTRATION_AGREEMENT_URL, null),
                mPrefs.getBoolean(KEY_JWS_VERIFICATION_ENABLED, false),
                mPrefs.getBoolean(KEY_FORCE_VK_ID_AUTH_ENABLED, false),
                new Configuration.VkIdConfig(mPrefs.getBoolean(KEY_VK_ID_ENABLED, false),
                        mPrefs.getBoolean(KEY_VK_ID_ONE_TAP_ENABLED, false),
                        mPrefs.getBoolean(KEY_VK_ID_FORCED_REG_ENABLED, false),
                        mPrefs.getBoolean(KEY_VK_ID_FORCED_REG_HIDDEN, false),
                        mPrefs.getBoolean(KEY_VK_ID_FORCED_REG_RESTRICTED, false),
                        mPrefs.getBoolean(KEY_VK_ID_LOGIN_STEP_BUTTON_ENABLED, false)),
                authTypes(KEY_LOGIN_AUTH_TYPES),
                authTypes(KEY_DEFAULT_AUTH_TYPES),
                new Configuration.ExtraUrlConfig(mPrefs.getString(KEY_EXTRA_URL, null)),
                new Configuration.AdsConfig(mPrefs.getBoolean(KEY_ADS_REALTIME_STATISTICS, false)),
                new Configuration.BannerVisibilityConfig(
                        mPrefs.getInt(KEY_BANNER_VISIBILITY_HEIGHT, DEFAULT_BANNER_VISIBILITY_PERCENT),
                        mPrefs.getInt(KEY_BANNER_VISIBILITY_WIDTH, DEFAULT_BANNER_VISIBILITY_PERCENT)),
                mailViewConfig(),
                new Configuration.QuickActionsConfig(mPrefs.getBoolean(KEY_QUICK_ACTIONS_ENABLED, true)),
                mPrefs.getBoolean(KEY_NEW_MAILS_COUNTER_ENABLED, true),
                mPrefs.getBoolean(KEY_BOLD_UNREAD_SENDER_ENABLED, true),
                new Configuration.SnippetsPrefetchConfig(mPrefs.getLong(KEY_SNIPPETS_PREFETCH_DELAY, DEFAULT_SNIPPETS_PREFETCH_DELAY)),
                new Configuration.ContactsExportConfig(mPrefs.getBoolean(KEY_CONTACTS_EXPORT_ENABLED, false),
                        mPrefs.getLong(KEY_CONTACTS_EXPORT_TIME, 0L), mPrefs.getBoolean(KEY_CONTACTS_EXPORT_FORCED, false)));
    }

    /**
     * Maps a stored string set of Authenticator.Type names to an EnumSet. An absent key gives
     * every type, a stored empty set gives no type at all, and a name matching no constant throws
     * IllegalArgumentException.
     */
    private Set<Authenticator.Type> authTypes(String key) {
        Set<String> names = mPrefs.getStringSet(key, null);
        if (names == null) {
            return EnumSet.allOf(Authenticator.Type.class);
        }
        // EnumSet keeps the types in declaration order, whatever order the stored set iterates in.
        Set<Authenticator.Type> types = EnumSet.noneOf(Authenticator.Type.class);
        for (String name : names) {
            types.add(Authenticator.Type.valueOf(name));
        }
        return types;
    }

    /**
     * Compiles the stored regex on each call. An absent key gives null rather than a match-all
     * pattern, and an invalid regex throws PatternSyntaxException.
     */
    private Pattern loginPattern() {
        String pattern = mPrefs.getString(KEY_LOGIN_PATTERN, null);
        return pattern == null ? null : Pattern.compile(pattern);
    }

    /**
     * Builds the mail view settings, including one SmartReplyDeeplink for each non-empty line of
     * the sender list, kept in the stored line order.
     */
    private Configuration.MailViewConfig mailViewConfig() {
        List<Configuration.SmartReplyDeeplink> deeplinks = new ArrayList<>();
        // The default empty string splits into a single empty element, which the isEmpty check
        // drops, so an absent key gives an empty list.
        String senders = mPrefs.getString(KEY_SMART_REPLY_DEEPLINK_SENDERS, "");
        // Java's split drops trailing empty strings, and the check below drops the inner ones:
        // "a\n\nb\n" gives the patterns "a" and "b".
        for (String pattern : senders.split("\n")) {
            if (!pattern.isEmpty()) {
                deeplinks.add(new Configuration.SmartReplyDeeplink(new Configuration.SmartReplyDeeplink.Sender(pattern)));
            }
        }
        // The deeplink list is built whether or not the deeplinks flag is on; the flag is passed
        // separately.
        return new Configuration.MailViewConfig(mPrefs.getBoolean(KEY_TOP_BANNER_ENABLED, true),
                mPrefs.getBoolean(KEY_OPERATION_CONFIRM_ENABLED, false),
                mPrefs.getString(KEY_OPERATION_CONFIRM_TITLE, null),
                mPrefs.getString(KEY_OPERATION_CONFIRM_MESSAGE, null),
                mPrefs.getBoolean(KEY_SMART_REPLY_DEEPLINKS_ENABLED, false),
                deeplinks);
    }
}
