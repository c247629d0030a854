/*
 * Builds the arguments of a VK Connect sign-in and sends them to the activity as a WEB_AUTH
 * message.
 */
package ru.pelraro.auth;

import android.os.Bundle;

import com.my.mail.R;

/**
 * Signs in with VK Connect: opens VK's sign-in page in the login activity's web sign-in screen
 * (a WEB_AUTH message), with the way the registration that may follow is shown.
 */
public class VKConnectDelegate {

    private final BaseAuthActivity activity;

    public VKConnectDelegate(BaseAuthActivity activity) {
        this.activity = activity;
    }

    public void startConnect(boolean fullscreen, boolean isSkipOptionEnabled, boolean isRemoveInternalInRegistrationScenario) {
        Bundle extras = new Bundle();
        // The page address comes from a string resource; the three flags travel as plain bundle
        // entries under these keys.
        extras.putString("extra_url", activity.getString(R.string.vk_connect_url));
        extras.putBoolean("extra_fullscreen_vkc_registration", fullscreen);
        extras.putBoolean("extra_skippable_vkc_registration", isSkipOptionEnabled);
        extras.putBoolean("extra_remove_internal_vkc_registration", isRemoveInternalInRegistrationScenario);
        // accept() routes WEB_AUTH to onWebAuth, which gets this bundle through getBundle().
        activity.onMessageHandle(new Message(Message.Id.WEB_AUTH, extras));
    }
}
