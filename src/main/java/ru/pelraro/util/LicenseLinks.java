/*
 * Each getter asks ConfigLocator for the license config on every call. It falls back to a bundled
 * string resource when the configured link is null or empty. from() keeps only the application
 * context.
 */
package ru.pelraro.util;

import android.content.Context;
import android.text.TextUtils;

import com.my.mail.R;

import ru.pelraro.config.ConfigLocator;
import ru.pelraro.config.Configuration;

/**
 * The links of the license (user agreement) and of the privacy policy: the configured ones, or
 * the app's own when none is configured.
 */
public class LicenseLinks {

    private final Context context;

    private LicenseLinks(Context context) {
        this.context = context;
    }

    public static LicenseLinks from(Context context) {
        return new LicenseLinks(context.getApplicationContext());
    }

    private Configuration.LicenseAgreementConfig config() {
        return ConfigLocator.from(context).getConfiguration().getLicenseAgreementConfig();
    }

    public String getLicenseUrl() {
        String url = config().getUserAgreementUrl();
        // TextUtils.isEmpty treats null and "" alike; a link of only spaces is not empty and is
        // returned as it is.
        return TextUtils.isEmpty(url) ? context.getString(R.string.user_agreement_link) : url;
    }

    public String getPrivacyPolicyUrl() {
        String url = config().getPrivacyPolicyUrl();
        // Same fallback rule as the license link, with the privacy policy resource.
        return TextUtils.isEmpty(url) ? context.getString(R.string.privacy_policy_link) : url;
    }
}
