/*
 * Extends the standard login presenter's creation: after the base onCreate has run, it may put the
 * welcome screen over the flow through the view callbacks.
 */
package ru.pelraro.ui.auth;

import android.content.Context;
import android.os.Bundle;

import ru.pelraro.auth.ActivityCallbacks;
import ru.pelraro.auth.BundleUtils;
import ru.pelraro.auth.LoginPresenterImpl;
import ru.pelraro.auth.ViewCallbacks;

/**
 * The mail app's login start: the usual flow, and on a device without any mail account (and
 * no registration asked for) the welcome screen over it.
 */
public class MailRuLoginPresenter extends LoginPresenterImpl {

    /**
     * Used only to check for an existing account of the app's type.
     */
    private final Context context;

    public MailRuLoginPresenter(Context context, ActivityCallbacks activity, ViewCallbacks view) {
        super(activity, view);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state means the screen was recreated, and the existing welcome fragment check
        // keeps a second one from being stacked. The welcome screen is also skipped when
        // registration was asked for or an account of type "com.my.mail" exists.
        if (savedInstanceState == null && !getActivity().isMoveToRegParams()
                && getView().getWelcomeFragment() == null
                && !BundleUtils.hasAccount(context, "com.my.mail")) {
            getView().showWelcomeScreen();
        }
    }
}
