/*
 * Only the start address differs from the base web step, and the preparation hook is empty. A
 * stored extra_url wins even when it is an empty string.
 */
package ru.pelraro.auth.webview;

import com.my.mail.R;

/**
 * Binds an e-mail address to the VK account that the user signed in with, on the web page. The page is the arguments' "extra_url", else the app's own address for it.
 */
public class WebBindEmailFragment extends BaseSecondStepAuthFragment {

    @Override
    protected String getStartUrl() {
        String url = getArguments() == null ? null : getArguments().getString("extra_url");
        return url != null ? url : getString(R.string.bind_email_url);
    }

    @Override
    protected void onLoadSecondStep() {
    }
}
