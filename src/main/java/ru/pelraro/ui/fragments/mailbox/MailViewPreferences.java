/*
 * Holds the preference key and reads it into a snapshot. Settings.from reads once, so a snapshot
 * never sees later changes of the preference.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.SharedPreferences;

/**
 * The user's settings of the message view, as kept in the app's default preferences.
 */
public final class MailViewPreferences {

    /** Whether the images of a message are loaded without asking. */
    public static final String KEY_LOAD_IMAGES = "mail_view_load_images";

    private MailViewPreferences() {
    }

    /** The settings read at one moment; their text is what analytics reports. */
    public static final class Settings {
        private final boolean loadImages;

        private Settings(boolean loadImages) {
            this.loadImages = loadImages;
        }

        public static Settings from(SharedPreferences preferences) {
            // Defaults to true: images load without asking unless the user has turned that off.
            return new Settings(preferences.getBoolean(KEY_LOAD_IMAGES, true));
        }

        @Override
        public String toString() {
            // Gives, for example, load_images=false.
            return "load_images=" + loadImages;
        }
    }
}
