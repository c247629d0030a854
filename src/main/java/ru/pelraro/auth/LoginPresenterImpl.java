/*
 * Drives the activity's start-up through its ActivityCallbacks and ViewCallbacks; all the work
 * happens in onCreate().
 */
package ru.pelraro.auth;

import android.os.Bundle;

/**
 * On a fresh start (no saved state; a recreated activity gets its screens back from the fragment
 * manager) runs the login flow for the activity's intent, then opens the registration when the
 * intent asks to move there.
 */
public class LoginPresenterImpl implements LoginPresenter {

    private final ActivityCallbacks activity;
    private final ViewCallbacks view;

    public LoginPresenterImpl(ActivityCallbacks activity, ViewCallbacks view) {
        this.activity = activity;
        this.view = view;
    }

    protected ActivityCallbacks getActivity() {
        return activity;
    }

    protected ViewCallbacks getView() {
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A restored activity does nothing here, so the login flow is not run a second time.
        if (savedInstanceState != null) {
            return;
        }
        // The intent is taken and marked handled first, so the registration message is sent only
        // after the activity has processed the intent.
        activity.onNewLoginIntent();
        activity.onLoginIntentHandled();
        if (activity.isMoveToRegParams()) {
            view.onMessageHandle(new Message(Message.Id.ON_REGISTRATION_STARTED));
        }
    }
}
