/*
 * Copies string ids from the app's R into one class that cannot be instantiated.
 */
package ru.pelraro.resources;

import com.my.mail.R;

/** The strings that the login screens read. */
public final class StringRes {
    public static final int login_suggest_fragment_tag = R.string.login_suggest_fragment_tag;
    public static final int internet_ru_domain = R.string.internet_ru_domain;
    public static final int gms_not_found_title = R.string.gms_not_found_title;
    public static final int gms_not_found_message = R.string.gms_not_found_message;
    public static final int invalid_birthday = R.string.invalid_birthday;
    /**
     * The string holding the action that RegistrationConfirmActivity answers to.
     */
    public static final int action_registration_confirmation = R.string.action_registration_confirmation;
    public static final int email_already_exists = R.string.email_already_exists;

    private StringRes() {
    }
}
