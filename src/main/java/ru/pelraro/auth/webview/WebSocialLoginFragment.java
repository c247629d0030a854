/*
 * Builds its default start address from configuration when the arguments carry no extra_url; the
 * preparation hook is empty, so nothing is set on the web view before the load.
 */
package ru.pelraro.auth.webview;

import android.net.Uri;

import ru.pelraro.config.ConfigLocator;

/**
 * Sign-in with a social network's account (such as VK Connect) or another mail service on its web page. The page is the
 * arguments' "extra_url", else the account service's social sign-in page on the mail API's server (the setting
 * mail_api_url), which goes on to the success address with the signed-in login.
 */
public class WebSocialLoginFragment extends BaseSecondStepAuthFragment {

    @Override
    protected String getStartUrl() {
        String url = getArguments() == null ? null : getArguments().getString("extra_url");
        return url != null ? url : Uri.parse(ConfigLocator.from(getContext()).getConfiguration().getMailApiUrl() + "login/social")
                .buildUpon().appendQueryParameter("continue", getSuccessUrl()).build().toString();
    }

    @Override
    protected void onLoadSecondStep() {
    }
}
