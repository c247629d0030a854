/*
 * Copies view ids from the app's R under the names the login and registration code uses; most keep
 * the resource's own name, and the two that do not are noted on login.
 */
package ru.pelraro.resources;

import com.my.mail.R;

/** The view ids that the login and registration screens look up. */
public final class IdRes {
    /**
     * The same id that RegistrationActivity adds its fragment into.
     */
    public static final int fragment_container = R.id.fragment_container;
    public static final int suggest_container = R.id.suggest_container;
    public static final int domains = R.id.domains;
    /** The registration form's login and first name: its email and username fields (as the phone sign-up names them). */
    public static final int login = R.id.email;
    public static final int birthday = R.id.birthday;
    public static final int show_password = R.id.show_password;
    public static final int password_field = R.id.password_field;
    public static final int password = R.id.password;
    public static final int first_name = R.id.username;
    public static final int gender_field = R.id.gender_field;
    public static final int gender = R.id.gender;
    public static final int gender_male = R.id.gender_male;
    public static final int gender_female = R.id.gender_female;

    private IdRes() {
    }
}
