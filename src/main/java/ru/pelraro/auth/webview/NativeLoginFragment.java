/*
 * Supplies only the start address to the shared web step, and its hook adds nothing before the
 * first load. An empty extra_url string is not null, so it is used as given.
 */
package ru.pelraro.auth.webview;

import com.my.mail.R;

/**
 * The sign-in page of the mail service, shown in the app instead of the browser. The page is the arguments' "extra_url", else the app's own address for it.
 */
public class NativeLoginFragment extends BaseSecondStepAuthFragment {

    @Override
    protected String getStartUrl() {
        String url = getArguments() == null ? null : getArguments().getString("extra_url");
        return url != null ? url : getString(R.string.native_login_url);
    }

    @Override
    protected void onLoadSecondStep() {
    }
}
