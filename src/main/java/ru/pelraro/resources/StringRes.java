package ru.pelraro.resources;

import com.my.mail.R;

/** The strings that the login screens read. */
public final class StringRes {
    public static final int login_suggest_fragment_tag = R.string.login_suggest_fragment_tag;

    private StringRes() {
    }
}
