/*
 * Reads the minimum and maximum password lengths from integer resources on every call and passes
 * them, in that order, into a new PasswordValidator.Config.
 */
package ru.pelraro.utils;

import android.content.Context;

import com.my.mail.R;

import ru.pelraro.registration.validator.PasswordValidator;

/** Settings of the app's configuration that the screens read. */
public final class ConfigurationUtils {

    private ConfigurationUtils() {
    }

    /** The password rules of a new mailbox (the app's resources give the lengths). */
    public static PasswordValidator.Config getPasswordConfig(Context context) {
        return new PasswordValidator.Config(context.getResources().getInteger(R.integer.password_min_length),
                context.getResources().getInteger(R.integer.password_max_length));
    }
}
