/*
 * Holds one fixed Configuration: the constructor takes every value as an argument and stores it,
 * and each getter returns its field unchanged. The message view values arrive bundled in one
 * MailViewConfig and are read back through six delegating getters, while getAccountPattern reuses
 * the login pattern. Nothing is checked, copied or derived at construction, so nulls and the
 * caller's sets and lists pass straight through to readers. The default methods inherited from
 * Configuration build their page URLs from the stored mail API URL.
 */
package ru.pelraro.config;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import ru.pelraro.auth.Authenticator;

/**
 * A fixed set of {@link Configuration} values.
 */
public class ConfigurationImpl implements Configuration {

    /**
     * The base for the inherited page URLs, which append a path with no separator, so it must keep
     * its trailing slash.
     */
    private final String mMailApiUrl;
    private final boolean mStartupRequestEnabled;
    private final boolean mFolderNotificationsEnabled;
    private final boolean mFolderClearSyncEnabled;
    private final boolean mGolangUserDataEnabled;
    private final boolean mLocalNotificationFiltersEnabled;
    /**
     * Stored as given; 0 stays the never-set value and is not replaced here.
     */
    private final long mOauthSettingsTimestamp;
    private final boolean mOauthEnabled;
    private final ShrinkConfig mShrinkConfig;
    private final DarkThemeConfig mDarkThemeConfig;
    private final AdConfig mAdConfig;
    private final MailListStateConfig mMailListStateConfig;
    private final MailListConfig mMailListConfig;
    private final Pattern mMyComDomainPattern;
    private final TwoStepAuth mTwoStepAuth;
    private final LicenseAgreementConfig mLicenseAgreementConfig;
    private final boolean mLoginSuggestEnabled;
    private final Welcome mWelcome;
    /**
     * Serves both getLoginPattern and getAccountPattern, so a null lets any login through both.
     */
    private final Pattern mLoginPattern;
    private final boolean mVkConnectRegistrationEnabled;
    private final boolean mVkConnectRegistrationSkippable;
    private final String mRegistrationAgreementUrl;
    private final boolean mJwsVerificationEnabled;
    private final boolean mForceVkIdAuthEnabled;
    private final VkIdConfig mVkIdConfig;
    /**
     * The caller's set is kept, not copied, so later changes to it show through getLoginAuthTypes;
     * the same holds for mDefaultAuthTypes.
     */
    private final Set<Authenticator.Type> mLoginAuthTypes;
    private final Set<Authenticator.Type> mDefaultAuthTypes;
    private final ExtraUrlConfig mExtraUrlConfig;
    private final AdsConfig mAdsConfig;
    private final BannerVisibilityConfig mBannerVisibilityConfig;
    /**
     * Has no getter of its own and is read only through the six message view getters, which throw
     * NullPointerException if it is null.
     */
    private final MailViewConfig mMailViewConfig;
    private final QuickActionsConfig mQuickActionsConfig;
    private final boolean mNewMailsCounterEnabled;
    private final boolean mBoldUnreadSenderEnabled;
    private final SnippetsPrefetchConfig mSnippetsPrefetchConfig;
    private final ContactsExportConfig mContactsExportConfig;

    /**
     * Arguments are positional and many share a type (runs of booleans, two Patterns, several
     * Strings), so a call site must follow this exact order: a swap compiles and silently mixes
     * settings. Parameters follow the field order, so a new setting needs a field, a parameter, an
     * assignment and a getter, and every caller must pass it.
     */
    public ConfigurationImpl(String mailApiUrl, boolean startupRequestEnabled, boolean folderNotificationsEnabled,
            boolean folderClearSyncEnabled, boolean golangUserDataEnabled, boolean localNotificationFiltersEnabled,
            long oauthSettingsTimestamp, boolean oauthEnabled,
            ShrinkConfig shrinkConfig, DarkThemeConfig darkThemeConfig, AdConfig adConfig,
            MailListStateConfig mailListStateConfig, MailListConfig mailListConfig,
            Pattern myComDomainPattern, TwoStepAuth twoStepAuth, LicenseAgreementConfig licenseAgreementConfig,
            boolean loginSuggestEnabled, Welcome welcome, Pattern loginPattern,
            boolean vkConnectRegistrationEnabled, boolean vkConnectRegistrationSkippable,
            String registrationAgreementUrl, boolean jwsVerificationEnabled,
            boolean forceVkIdAuthEnabled, VkIdConfig vkIdConfig,
            Set<Authenticator.Type> loginAuthTypes, Set<Authenticator.Type> defaultAuthTypes,
            ExtraUrlConfig extraUrlConfig, AdsConfig adsConfig, BannerVisibilityConfig bannerVisibilityConfig,
            MailViewConfig mailViewConfig, QuickActionsConfig quickActionsConfig,
            boolean newMailsCounterEnabled, boolean boldUnreadSenderEnabled,
            SnippetsPrefetchConfig snippetsPrefetchConfig, ContactsExportConfig contactsExportConfig) {
        // Plain assignments with no null or range checks; a null holder fails only when a reader
        // of its getter uses it.
        mMailApiUrl = mailApiUrl;
        mStartupRequestEnabled = startupRequestEnabled;
        mFolderNotificationsEnabled = folderNotificationsEnabled;
        mFolderClearSyncEnabled = folderClearSyncEnabled;
        mGolangUserDataEnabled = golangUserDataEnabled;
        mLocalNotificationFiltersEnabled = localNotificationFiltersEnabled;
        mOauthSettingsTimestamp = oauthSettingsTimestamp;
        mOauthEnabled = oauthEnabled;
        mShrinkConfig = shrinkConfig;
        mDarkThemeConfig = darkThemeConfig;
        mAdConfig = adConfig;
        mMailListStateConfig = mailListStateConfig;
        mMailListConfig = mailListConfig;
        mMyComDomainPattern = myComDomainPattern;
        mTwoStepAuth = twoStepAuth;
        mLicenseAgreementConfig = licenseAgreementConfig;
        mLoginSuggestEnabled = loginSuggestEnabled;
        mWelcome = welcome;
        mLoginPattern = loginPattern;
        mVkConnectRegistrationEnabled = vkConnectRegistrationEnabled;
        mVkConnectRegistrationSkippable = vkConnectRegistrationSkippable;
        mRegistrationAgreementUrl = registrationAgreementUrl;
        mJwsVerificationEnabled = jwsVerificationEnabled;
        mForceVkIdAuthEnabled = forceVkIdAuthEnabled;
        mVkIdConfig = vkIdConfig;
        mLoginAuthTypes = loginAuthTypes;
        mDefaultAuthTypes = defaultAuthTypes;
        mExtraUrlConfig = extraUrlConfig;
        mAdsConfig = adsConfig;
        mBannerVisibilityConfig = bannerVisibilityConfig;
        mMailViewConfig = mailViewConfig;
        mQuickActionsConfig = quickActionsConfig;
        mNewMailsCounterEnabled = newMailsCounterEnabled;
        mBoldUnreadSenderEnabled = boldUnreadSenderEnabled;
        mSnippetsPrefetchConfig = snippetsPrefetchConfig;
        mContactsExportConfig = contactsExportConfig;
    }

    @Override
    public ContactsExportConfig getContactsExportConfig() {
        return mContactsExportConfig;
    }

    @Override
    public String getMailApiUrl() {
        return mMailApiUrl;
    }

    @Override
    public boolean isStartupRequestEnabled() {
        return mStartupRequestEnabled;
    }

    @Override
    public boolean isFolderNotificationsEnabled() {
        return mFolderNotificationsEnabled;
    }

    @Override
    public boolean isFolderClearSyncEnabled() {
        return mFolderClearSyncEnabled;
    }

    @Override
    public boolean isGolangUserDataEnabled() {
        return mGolangUserDataEnabled;
    }

    @Override
    public boolean isLocalNotificationFiltersEnabled() {
        return mLocalNotificationFiltersEnabled;
    }

    @Override
    public ShrinkConfig getShrinkConfig() {
        return mShrinkConfig;
    }

    @Override
    public DarkThemeConfig getDarkThemeConfig() {
        return mDarkThemeConfig;
    }

    @Override
    public AdConfig getAdConfig() {
        return mAdConfig;
    }

    @Override
    public AdsConfig getAdsConfig() {
        return mAdsConfig;
    }

    @Override
    public BannerVisibilityConfig getBannerVisibilityConfig() {
        return mBannerVisibilityConfig;
    }

    @Override
    public MailListStateConfig getMailListStateConfig() {
        return mMailListStateConfig;
    }

    @Override
    public MailListConfig getMailListConfig() {
        return mMailListConfig;
    }

    @Override
    public QuickActionsConfig getQuickActionsConfig() {
        return mQuickActionsConfig;
    }

    @Override
    public boolean isNewMailsCounterEnabled() {
        return mNewMailsCounterEnabled;
    }

    @Override
    public boolean isBoldUnreadSenderEnabled() {
        return mBoldUnreadSenderEnabled;
    }

    @Override
    public SnippetsPrefetchConfig getSnippetsPrefetchConfig() {
        return mSnippetsPrefetchConfig;
    }

    @Override
    public long getOauthSettingsTimestamp() {
        return mOauthSettingsTimestamp;
    }

    @Override
    public boolean isOauthEnabled() {
        return mOauthEnabled;
    }

    @Override
    public Pattern getMyComDomainPattern() {
        // Returns the compiled Pattern that was passed in; matching is left to the callers.
        return mMyComDomainPattern;
    }

    @Override
    public TwoStepAuth getTwoStepAuth() {
        return mTwoStepAuth;
    }

    @Override
    public LicenseAgreementConfig getLicenseAgreementConfig() {
        return mLicenseAgreementConfig;
    }

    @Override
    public Pattern getLoginPattern() {
        return mLoginPattern;
    }

    /** An account signs in again under the same rule as at its first sign-in. */
    @Override
    public Pattern getAccountPattern() {
        return mLoginPattern;
    }

    @Override
    public boolean isLoginSuggestEnabled() {
        return mLoginSuggestEnabled;
    }

    @Override
    public Welcome getWelcome() {
        return mWelcome;
    }

    @Override
    public boolean isVkConnectRegistrationEnabled() {
        return mVkConnectRegistrationEnabled;
    }

    @Override
    public boolean isVkConnectRegistrationSkippable() {
        return mVkConnectRegistrationSkippable;
    }

    @Override
    public String getRegistrationAgreementUrl() {
        return mRegistrationAgreementUrl;
    }

    @Override
    public boolean isJwsVerificationEnabled() {
        return mJwsVerificationEnabled;
    }

    @Override
    public boolean isForceVkIdAuthEnabled() {
        return mForceVkIdAuthEnabled;
    }

    @Override
    public VkIdConfig getVkIdConfig() {
        return mVkIdConfig;
    }

    @Override
    public Set<Authenticator.Type> getLoginAuthTypes() {
        return mLoginAuthTypes;
    }

    @Override
    public Set<Authenticator.Type> getDefaultAuthTypes() {
        return mDefaultAuthTypes;
    }

    @Override
    public ExtraUrlConfig getExtraUrlConfig() {
        return mExtraUrlConfig;
    }

    @Override
    public boolean isTopBannerEnabled() {
        // Delegates to the bundled message view config, as do the next five getters; all of them
        // need mMailViewConfig to be non-null.
        return mMailViewConfig.isTopBannerEnabled();
    }

    @Override
    public boolean isOperationConfirmEnabled() {
        return mMailViewConfig.isOperationConfirmEnabled();
    }

    @Override
    public String getOperationConfirmTitle() {
        // Title and message are passed through as given, so either may be null.
        return mMailViewConfig.getOperationConfirmTitle();
    }

    @Override
    public String getOperationConfirmMessage() {
        return mMailViewConfig.getOperationConfirmMessage();
    }

    @Override
    public boolean isSmartReplyDeeplinksEnabled() {
        return mMailViewConfig.isSmartReplyDeeplinksEnabled();
    }

    @Override
    public List<SmartReplyDeeplink> getSmartReplyDeeplinks() {
        // Returns the bundled config's list itself, so a change made through it reaches every
        // reader.
        return mMailViewConfig.getSmartReplyDeeplinks();
    }
}
