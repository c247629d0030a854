/*
 * Compiles the name pattern from a string resource on every call, giving a new ValidatorConfig
 * each time.
 */
package ru.pelraro.utils;

import android.content.Context;

import com.my.mail.R;

import java.util.regex.Pattern;

/** The app's {@link ValidatorConfig} (its resources give the rules). */
public final class ValidatorConfigs {

    private ValidatorConfigs() {
    }

    public static ValidatorConfig from(Context context) {
        return new ValidatorConfig(Pattern.compile(context.getString(R.string.name_pattern)));
    }
}
