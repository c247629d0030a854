/*
 * Declares the whole set of app settings that readers query: plain flags and patterns as abstract
 * getters, grouped settings as small holder classes with final fields, and a few values fixed here
 * as default methods. Implementations supply the abstract getters. The page URLs are rebuilt from
 * getMailApiUrl() on every call, so they follow whatever base URL the implementation returns. The
 * holders store their constructor arguments as given, with no range or null checks. The message
 * view values are read one by one through the interface's own getters rather than as a holder.
 */
package ru.pelraro.config;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.ui.auth.welcome.IconType;

/**
 * The app's settings: feature switches and the parameters that the data layer reads.
 * {@link ConfigurationRepository} gives the current one.
 */
public interface Configuration {

    /** Base URL (scheme, host and optional port) of the mail server's API. */
    String getMailApiUrl();

    boolean isStartupRequestEnabled();

    boolean isFolderNotificationsEnabled();

    boolean isFolderClearSyncEnabled();

    boolean isGolangUserDataEnabled();

    boolean isLocalNotificationFiltersEnabled();

    /** When the server last set the accounts' OAuth flag; 0 when it never did. */
    long getOauthSettingsTimestamp();

    boolean isOauthEnabled();

    ShrinkConfig getShrinkConfig();

    DarkThemeConfig getDarkThemeConfig();

    AdConfig getAdConfig();

    /** How banner statistics are sent. */
    AdsConfig getAdsConfig();

    /** How much of a banner must be shown for it to count as seen. */
    BannerVisibilityConfig getBannerVisibilityConfig();

    MailListStateConfig getMailListStateConfig();

    MailListConfig getMailListConfig();

    /** Whether mail list rows offer quick actions. */
    QuickActionsConfig getQuickActionsConfig();

    /** Whether meta thread rows show the number of their new mails. */
    boolean isNewMailsCounterEnabled();

    /** Whether meta thread rows show senders of unread mail in bold. */
    boolean isBoldUnreadSenderEnabled();

    /** How long a mail list waits, once its scrolling stops, before it loads ahead the shown mails. */
    SnippetsPrefetchConfig getSnippetsPrefetchConfig();

    /** Matches the domains (e.g. "@my.com") that the login treats as MyCom ones. */
    Pattern getMyComDomainPattern();

    TwoStepAuth getTwoStepAuth();

    LicenseAgreementConfig getLicenseAgreementConfig();

    /** Whether the login screens list the device's accounts to sign in with. */
    boolean isLoginSuggestEnabled();

    Welcome getWelcome();

    /** The pattern a login must match to sign in; null when any login may. */
    Pattern getLoginPattern();

    /** The pattern that the login of an account signing in again must match; null when any login may. */
    Pattern getAccountPattern();

    /** Whether a new user registers through VK Connect instead of the app's own registration. */
    boolean isVkConnectRegistrationEnabled();

    /** Whether the VK Connect registration offers to skip it (for the app's own registration). */
    boolean isVkConnectRegistrationSkippable();

    /** The user agreement that the phone sign-up accepts; null for the app's own. */
    String getRegistrationAgreementUrl();

    /** Whether the phone sign-up sends the device check (JWS). */
    boolean isJwsVerificationEnabled();

    /** Whether an address that must sign in with VK ID gets the VK ID button on the login screen. */
    boolean isForceVkIdAuthEnabled();

    /** The login screen's VK ID sign-in: one-tap, the forced registration and the login step's button. */
    VkIdConfig getVkIdConfig();

    /** The sign-in types that a login of an account already on the device may sign in with. */
    Set<Authenticator.Type> getLoginAuthTypes();

    /** The sign-in types that a new account's login may sign in with. */
    Set<Authenticator.Type> getDefaultAuthTypes();

    /** The address that code sign-ins are sent on to. */
    ExtraUrlConfig getExtraUrlConfig();

    /** Whether and when the device's contacts are exported. */
    ContactsExportConfig getContactsExportConfig();

    /**
     * How long a mail may wait to be sent before the user is asked to resend or discard it. No
     * file gives it: one day.
     */
    default long getOutdatedSendingTimeoutSeconds() {
        // 24 × 60 × 60 = 86400 seconds, computed as an int and widened to long on return; the
        // product is far below the int limit, so it cannot overflow.
        return 24 * 60 * 60;
    }

    /** The pages of the side menu's web services, on the mail API's server. */
    default String getCleanMasterUrl() {
        // Plain concatenation adds no separator, so the base must end in a slash: a base ending in
        // "/api/" gives ".../api/cleanmaster", while one ending in "/api" would give
        // ".../apicleanmaster". The string is rebuilt on each call.
        return getMailApiUrl() + "cleanmaster";
    }

    default String getCovidUrl() {
        // Same rule as getCleanMasterUrl: the base's trailing slash is the only separator before
        // "covid".
        return getMailApiUrl() + "covid";
    }

    default String getOnlineBonusUrl() {
        // Joined to the base with no separator, like the other page URLs.
        return getMailApiUrl() + "bonus";
    }

    default String getRestoreByCodeUrl() {
        // Joined to the base with no separator, like the other page URLs.
        return getMailApiUrl() + "restore";
    }

    /** The calls feature's settings; no file reads one. */
    default CallsConfig getCallsConfig() {
        // Returns a new instance with no fields on every call, so callers get equal content but
        // never the same object twice.
        return new CallsConfig();
    }

    /** The contact card's settings; no file gives them: its actions bar has four places. */
    default ContactCardConfig getContactCardConfig() {
        // Built afresh on each call with a maximum of four actions; an implementation changes the
        // count only by overriding this method.
        return new ContactCardConfig(new ContactCardConfig.ActionsConfig(4));
    }

    /** The caller identification's settings; no file reads one. */
    default CallerIdentificationConfig getCallerIdentificationConfig() {
        // A new instance with no fields on each call, like getCallsConfig.
        return new CallerIdentificationConfig();
    }

    /** The time-spent tracking's settings; no file reads one. */
    default TimeSpentConfig getTimeSpentConfig() {
        // A new instance with no fields on each call, like getCallsConfig.
        return new TimeSpentConfig();
    }

    /**
     * No fields: every instance carries the same empty settings.
     */
    class CallsConfig {
    }

    /**
     * No fields: every instance carries the same empty settings.
     */
    class CallerIdentificationConfig {
    }

    /** The contact card: how its actions bar is laid out. */
    class ContactCardConfig {
        /**
         * Set once in the constructor; it may be null, since nothing checks it.
         */
        private final ActionsConfig mActionsConfig;

        public ContactCardConfig(ActionsConfig actionsConfig) {
            mActionsConfig = actionsConfig;
        }

        public ActionsConfig getActionsConfig() {
            return mActionsConfig;
        }

        /** How many actions the bar shows side by side ("More" takes the last place when there are more). */
        public static class ActionsConfig {
            /**
             * Taken as given: zero or a negative count is not rejected here.
             */
            private final int mMaxActions;

            public ActionsConfig(int maxActions) {
                mMaxActions = maxActions;
            }

            public int getMaxActions() {
                return mMaxActions;
            }
        }
    }

    /**
     * No fields: every instance carries the same empty settings.
     */
    class TimeSpentConfig {
    }

    /** The daily contacts export: off, at a time of day (minutes after midnight), or forced at once. */
    class ContactsExportConfig {
        private final boolean mEnabled;
        /**
         * In minutes after midnight; the constructor does not check that it lies within 0..1439
         * (24 × 60 − 1).
         */
        private final long mExportTime;
        private final boolean mForced;

        /**
         * The two booleans sit on either side of a long, so swapping enabled and forced still
         * compiles; callers must keep the argument order.
         */
        public ContactsExportConfig(boolean enabled, long exportTime, boolean forced) {
            mEnabled = enabled;
            mExportTime = exportTime;
            mForced = forced;
        }

        public boolean isEnabled() {
            return mEnabled;
        }

        public long exportTime() {
            return mExportTime;
        }

        public boolean isForced() {
            return mForced;
        }
    }

    /** The address that code sign-ins are sent on to; null when none is set. */
    class ExtraUrlConfig {
        private final String mUrl;

        public ExtraUrlConfig(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    /** The settings of the taxi plate of a message. */
    class TaxiPlateConfig {
    }

    /** The VK ID sign-in's switches on the login screens. */
    class VkIdConfig {
        /**
         * The six switches are independent: nothing here ties one to another, so oneTapEnabled may
         * be true while enabled is false.
         */
        private final boolean mEnabled;
        private final boolean mOneTapEnabled;
        private final boolean mForcedRegEnabled;
        private final boolean mForcedRegHidden;
        private final boolean mForcedRegRestricted;
        private final boolean mLoginStepButtonEnabled;

        /**
         * Six booleans in a row, stored in field order; a swapped argument compiles without error
         * and silently changes a different switch.
         */
        public VkIdConfig(boolean enabled, boolean oneTapEnabled, boolean forcedRegEnabled, boolean forcedRegHidden,
                boolean forcedRegRestricted, boolean loginStepButtonEnabled) {
            mEnabled = enabled;
            mOneTapEnabled = oneTapEnabled;
            mForcedRegEnabled = forcedRegEnabled;
            mForcedRegHidden = forcedRegHidden;
            mForcedRegRestricted = forcedRegRestricted;
            mLoginStepButtonEnabled = loginStepButtonEnabled;
        }

        public boolean isEnabled() {
            return mEnabled;
        }

        public boolean isOneTapEnabled() {
            return mOneTapEnabled;
        }

        public boolean isForcedRegEnabled() {
            return mForcedRegEnabled;
        }

        public boolean isForcedRegHidden() {
            return mForcedRegHidden;
        }

        public boolean isForcedRegRestricted() {
            return mForcedRegRestricted;
        }

        public boolean isLoginStepButtonEnabled() {
            return mLoginStepButtonEnabled;
        }
    }

    /** Whether folder lists group messages into threads. */
    class MailListConfig {
        private final boolean mEnabled;

        public MailListConfig(boolean enabled) {
            mEnabled = enabled;
        }

        public boolean isEnabled() {
            return mEnabled;
        }
    }

    /** Whether mail list rows offer quick actions (swiping a row open shows its action buttons). */
    class QuickActionsConfig {
        private final boolean mEnabled;

        public QuickActionsConfig(boolean enabled) {
            mEnabled = enabled;
        }

        public boolean isEnabled() {
            return mEnabled;
        }
    }

    /** Whether the mail list keeps its loaded state in a state manager. */
    class MailListStateConfig {
        private final boolean mEnabled;

        public MailListStateConfig(boolean enabled) {
            mEnabled = enabled;
        }

        public boolean isEnabled() {
            return mEnabled;
        }
    }

    /** How long mail stays in the local database. */
    class ShrinkConfig {
        /**
         * The day count is kept as given; no lower or upper bound is applied here.
         */
        private final int mKeepDays;

        public ShrinkConfig(int keepDays) {
            mKeepDays = keepDays;
        }

        public int getKeepDays() {
            return mKeepDays;
        }
    }

    class DarkThemeConfig {
        /**
         * Stored as passed, possibly null; this holder adds nothing around it.
         */
        private final DarkoshaConfig mDarkoshaConfig;

        public DarkThemeConfig(DarkoshaConfig darkoshaConfig) {
            mDarkoshaConfig = darkoshaConfig;
        }

        public DarkoshaConfig getDarkoshaConfig() {
            return mDarkoshaConfig;
        }
    }

    class AdConfig {
        /**
         * The only ad setting taken from outside; the design settings below are fixed for every
         * instance.
         */
        private final ConsentConfig mConsentConfig;
        /** No settings give the ad rows a close or call-to-action button: neither is shown. */
        private final AdDesignConfig mDesignConfig = new AdDesignConfig(false, false);

        public AdConfig(ConsentConfig consentConfig) {
            mConsentConfig = consentConfig;
        }

        /**
         * Returns the same fixed instance on every call, with both flags false whatever consent
         * setting was passed.
         */
        public AdDesignConfig getDesignConfig() {
            return mDesignConfig;
        }

        public ConsentConfig getConsentConfig() {
            return mConsentConfig;
        }

        /** Whether the ads consent dialog is to be shown. */
        public enum ConsentManagerShowStrategy {
            /**
             * The constant names are lower case, so anything that maps text to them by name must
             * match this spelling exactly.
             */
            need_to_show,
            no_need_to_show
        }

        public static class ConsentConfig {
            /**
             * A public final field that readers use directly; it may be null, as the constructor
             * does not check it.
             */
            public final ConsentManagerShowStrategy showStrategy;

            public ConsentConfig(ConsentManagerShowStrategy showStrategy) {
                this.showStrategy = showStrategy;
            }
        }

        /** How the list's ad rows look: a close button on the row, a call-to-action button. */
        public static class AdDesignConfig {
            public final boolean showCloseButton;
            public final boolean showCta;

            /**
             * Both arguments are booleans, close button first and call-to-action second, so their
             * order is easy to swap unnoticed.
             */
            public AdDesignConfig(boolean showCloseButton, boolean showCta) {
                this.showCloseButton = showCloseButton;
                this.showCta = showCta;
            }
        }
    }

    /** Whether each banner's shown event is sent as soon as the banner has been seen (else when the list is left). */
    class AdsConfig {
        private final boolean mRealtimeStatistics;

        public AdsConfig(boolean realtimeStatistics) {
            mRealtimeStatistics = realtimeStatistics;
        }

        public boolean isRealtimeStatistics() {
            return mRealtimeStatistics;
        }
    }

    /** How long a mail list waits, once its scrolling stops, before it loads ahead the mails it shows; in ms. */
    class SnippetsPrefetchConfig {
        private final long mDelay;

        public SnippetsPrefetchConfig(long delay) {
            mDelay = delay;
        }

        /** The delay for the list of the folder; the same for every folder. */
        public long getDelay(long folderId) {
            // folderId is ignored: getDelay(1) and getDelay(42) both return the one stored delay,
            // in ms.
            return mDelay;
        }
    }

    /** The percent of a banner's height and of its width that must be shown for it to count as seen. */
    class BannerVisibilityConfig {
        /**
         * A percent of the banner's height; it is not checked to lie within 0..100.
         */
        private final int mHeight;
        private final int mWidth;

        /**
         * Height comes before width here and in the getters; both are plain ints, so a swap
         * compiles.
         */
        public BannerVisibilityConfig(int height, int width) {
            mHeight = height;
            mWidth = width;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getWidth() {
            return mWidth;
        }
    }

    /** An app package whose presence on the device is checked. */
    class PackageCheckerItem {
        /**
         * Stored as given; no format check is done.
         */
        private final String mPackageName;

        public PackageCheckerItem(String packageName) {
            mPackageName = packageName;
        }

        public String getPackageName() {
            return mPackageName;
        }
    }

    /**
     * The two-step (login, then password) sign-in screen: offered, whether it is the only one,
     * whether its password step offers a code by SMS and whether it registers my.com accounts.
     */
    class TwoStepAuth {
        /**
         * Held independently of mRequired: nothing here stops required being true while enabled is
         * false.
         */
        private final boolean mEnabled;
        private final boolean mRequired;
        private final boolean mSmsSignInEnabled;
        private final boolean mMyComRegistrationEnabled;

        /**
         * Four booleans in field order: enabled, required, SMS sign-in, then the registration
         * flag; a swapped argument compiles unnoticed.
         */
        public TwoStepAuth(boolean enabled, boolean required, boolean smsSignInEnabled,
                boolean myComRegistrationEnabled) {
            mEnabled = enabled;
            mRequired = required;
            mSmsSignInEnabled = smsSignInEnabled;
            mMyComRegistrationEnabled = myComRegistrationEnabled;
        }

        public boolean isSmsSignInEnabled() {
            return mSmsSignInEnabled;
        }

        public boolean isMyComRegistrationEnabled() {
            return mMyComRegistrationEnabled;
        }

        public boolean isEnabled() {
            return mEnabled;
        }

        public boolean isRequired() {
            return mRequired;
        }
    }

    /**
     * An account settings item that opens a web page of the account; its type says which.
     */
    class AccountSettingsItem {
        public enum Type {
            /**
             * Each constant says which of the account's web pages the item opens; the item itself
             * carries no address.
             */
            OAUTH, GARAGE, RECOVERY, PASSWORD
        }

        private final Type mType;

        public AccountSettingsItem(Type type) {
            mType = type;
        }

        public Type getType() {
            return mType;
        }
    }

    /**
     * The license agreement that a new user accepts: {@link #getUrl()} is set when the agreement
     * is to be asked for; the user agreement and privacy policy links may be null (the app's own
     * links are used then). The summary link, of a short account of the agreement's changes, may be null
     * (none is shown then).
     */
    class LicenseAgreementConfig {
        private final String mUrl;
        private final String mUserAgreementUrl;
        private final String mPrivacyPolicyUrl;
        private final String mSummaryUrl;

        /**
         * Four strings in a row (url, user agreement, privacy policy, summary), any of which may
         * be null; a swap compiles and points a link at the wrong page.
         */
        public LicenseAgreementConfig(String url, String userAgreementUrl, String privacyPolicyUrl, String summaryUrl) {
            mUrl = url;
            mUserAgreementUrl = userAgreementUrl;
            mPrivacyPolicyUrl = privacyPolicyUrl;
            mSummaryUrl = summaryUrl;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getUserAgreementUrl() {
            return mUserAgreementUrl;
        }

        public String getPrivacyPolicyUrl() {
            return mPrivacyPolicyUrl;
        }

        public String getSummaryUrl() {
            return mSummaryUrl;
        }
    }

    /** The welcome screen that a device without accounts shows over the login. */
    class Welcome {
        /**
         * Kept as given and possibly null, since nothing checks it.
         */
        private final IconType mIconType;

        public Welcome(IconType iconType) {
            mIconType = iconType;
        }

        public IconType getIconType() {
            return mIconType;
        }
    }

    /** Whether a banner is shown above a read message. */
    boolean isTopBannerEnabled();

    /** Whether removing messages asks the user first. */
    boolean isOperationConfirmEnabled();

    /** The title of the question asked before removing messages. */
    String getOperationConfirmTitle();

    /** The question asked before removing messages. */
    String getOperationConfirmMessage();

    /** Whether a read message offers the smart reply deeplink of its sender. */
    boolean isSmartReplyDeeplinksEnabled();

    /** The smart reply deeplinks, in the order they are matched against a sender. */
    List<SmartReplyDeeplink> getSmartReplyDeeplinks();

    /** The settings of the message view. */
    class MailViewConfig {
        private final boolean mTopBannerEnabled;
        private final boolean mOperationConfirmEnabled;
        private final String mOperationConfirmTitle;
        private final String mOperationConfirmMessage;
        private final boolean mSmartReplyDeeplinksEnabled;
        /**
         * Keeps the caller's list reference, so later changes to that list show through
         * getSmartReplyDeeplinks.
         */
        private final List<SmartReplyDeeplink> mSmartReplyDeeplinks;

        /**
         * The title string comes before the message string; swapping them compiles but shows the
         * question as the title.
         */
        public MailViewConfig(boolean topBannerEnabled, boolean operationConfirmEnabled, String operationConfirmTitle,
                String operationConfirmMessage, boolean smartReplyDeeplinksEnabled,
                List<SmartReplyDeeplink> smartReplyDeeplinks) {
            mTopBannerEnabled = topBannerEnabled;
            mOperationConfirmEnabled = operationConfirmEnabled;
            mOperationConfirmTitle = operationConfirmTitle;
            mOperationConfirmMessage = operationConfirmMessage;
            mSmartReplyDeeplinksEnabled = smartReplyDeeplinksEnabled;
            mSmartReplyDeeplinks = smartReplyDeeplinks;
        }

        public boolean isTopBannerEnabled() {
            return mTopBannerEnabled;
        }

        public boolean isOperationConfirmEnabled() {
            return mOperationConfirmEnabled;
        }

        public String getOperationConfirmTitle() {
            return mOperationConfirmTitle;
        }

        public String getOperationConfirmMessage() {
            return mOperationConfirmMessage;
        }

        public boolean isSmartReplyDeeplinksEnabled() {
            return mSmartReplyDeeplinksEnabled;
        }

        public List<SmartReplyDeeplink> getSmartReplyDeeplinks() {
            // Returns the held list itself, not a copy, so a change made through it is seen by
            // every reader of this config.
            return mSmartReplyDeeplinks;
        }
    }

    /** A smart reply deeplink offered for the messages of the senders it matches. */
    class SmartReplyDeeplink {
        private final Sender mSender;

        public SmartReplyDeeplink(Sender sender) {
            mSender = sender;
        }

        public Sender getSender() {
            return mSender;
        }

        /** The senders a deeplink is for: their whole address matches the pattern. */
        public static class Sender {
            /**
             * Kept as text and not compiled, so each use must compile it; a malformed pattern
             * shows up only then.
             */
            private final String mPattern;

            public Sender(String pattern) {
                mPattern = pattern;
            }

            public String getPattern() {
                return mPattern;
            }
        }
    }
}
