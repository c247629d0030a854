/*
 * Copies the login activity's layout id from the app's R.
 */
package ru.pelraro.resources;

import com.my.mail.R;

/** The layouts that the login screens inflate. */
public final class LayoutRes {
    public static final int activity_login = R.layout.activity_login;

    private LayoutRes() {
    }
}
