/*
 * navigate logs the chosen service and hands a SERVICE_SELECTED message to the host activity,
 * which must implement MessageReceiver. The static helpers build a registration intent limited to
 * this app's package, add extras, and start it for a result from the given activity.
 */
package ru.pelraro.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A login screen that leads elsewhere: to a mail service's login (a SERVICE_SELECTED message to
 * its activity) or to the app's registration screens (action "ru.pelraro.auth.REGISTRATION";
 * their result comes back under request code 3466, after which the login activity closes on
 * success).
 */
public abstract class AuthNavigator extends Fragment {

    /**
     * The result goes to the activity's onActivityResult, since the activity, not the fragment,
     * starts it.
     */
    public static final int REQUEST_REGISTRATION = 3466;

    /** Opens the login of the service. */
    protected void navigate(EmailServiceResources.MailServiceResources service) {
        // requireContext and requireActivity throw when the fragment is detached, so navigate
        // needs an attached fragment.
        AnalyticsProvider.get(requireContext()).serviceSelected(service.getService());
        ((MessageReceiver) requireActivity()).onMessageHandle(new Message(Message.Id.SERVICE_SELECTED, service));
    }

    private static Intent registrationIntent(Activity activity) {
        // setPackage keeps the implicit intent inside this app, so no other app's handler of the
        // action is chosen.
        return new Intent("ru.pelraro.auth.REGISTRATION").setPackage(activity.getPackageName());
    }

    /** Opens the registration screen {@code screenName} with its arguments. */
    public static void showScreen(Activity activity, String screenName, Bundle arguments) {
        Intent intent = registrationIntent(activity).putExtra("extra_screen", screenName);
        // Arguments are added after the screen extra, so an argument named "extra_screen" replaces
        // screenName.
        if (arguments != null) {
            intent.putExtras(arguments);
        }
        activity.startActivityForResult(intent, REQUEST_REGISTRATION);
    }

    /** Opens the registration; {@code from} names the screen it was opened from. */
    public static void startRegistration(Activity activity, String from) {
        startRegistrationWithArgs(activity, from, null);
    }

    public static void startRegistrationWithArgs(Activity activity, String from, Bundle arguments) {
        Intent intent = registrationIntent(activity).putExtra("extra_from", from);
        // Same order as showScreen: an "extra_from" argument replaces from.
        if (arguments != null) {
            intent.putExtras(arguments);
        }
        activity.startActivityForResult(intent, REQUEST_REGISTRATION);
    }
}
