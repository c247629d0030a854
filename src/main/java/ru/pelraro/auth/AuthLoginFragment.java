/*
 * Subclasses implement the entry points that the screens call: startLogin and the result
 * callbacks. They pass a finished account to deliverSuccess. The fragment is retained, so one
 * instance outlives activity recreation while a sign-in runs.
 */
package ru.pelraro.auth;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.pelraro.auth.request.MailServerParameters;
import ru.pelraro.auth.webview.WebViewResult;
import ru.pelraro.vkauth.VkIdMessages;

/**
 * The login activity's headless fragment that signs accounts in. It keeps running across the
 * screens the user passes through; a successful sign-in ends in the activity's
 * {@link BaseAuthActivity#onAuthSucceeded(Bundle)} via {@link #deliverSuccess(Bundle)}.
 */
public abstract class AuthLoginFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so a sign-in in progress and its
        // fields survive into the new activity.
        setRetainInstance(true);
    }

    /**
     * Signs in with the data of an AUTHENTICATE message: "authAccount", "password",
     * "mailru_accountType" (an Authenticator.Type name) and the screen's extras.
     */
    public abstract void startLogin(Bundle data);

    /** Receives the messages of the sign-in that the screens send (such as a login for binding). */
    public abstract MessageReceiver getMessageReceiver();

    /** The end of a web step of the sign-in. */
    public abstract void onWebViewResult(WebViewResult result);

    /** The mail server settings that the user entered for a login of another domain. */
    public abstract void onServerParameters(MailServerParameters parameters);

    /** A VK ID sign-in that gave an account. */
    public abstract void onVkIdAuth(VkIdMessages.AuthMessage authResult);

    /** Hands the signed-in account (account manager result keys) to the activity. */
    protected void deliverSuccess(Bundle result) {
        // getActivity() is read at delivery time, so the activity made after a recreation gets the
        // result. When the fragment is detached it is null, instanceof is false, and nothing is
        // delivered.
        if (getActivity() instanceof BaseAuthActivity) {
            ((BaseAuthActivity) getActivity()).onAuthSucceeded(result);
        }
    }
}
