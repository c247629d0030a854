package ru.pelraro.auth.webview;

import com.my.mail.R;

/**
 * Sign-in with a social network's account (such as VK Connect) on its web page. The page is the arguments' "extra_url", else the app's own address for it.
 */
public class WebSocialLoginFragment extends BaseSecondStepAuthFragment {

    @Override
    protected String getStartUrl() {
        String url = getArguments() == null ? null : getArguments().getString("extra_url");
        return url != null ? url : getString(R.string.social_login_url);
    }

    @Override
    protected void onLoadSecondStep() {
    }
}
