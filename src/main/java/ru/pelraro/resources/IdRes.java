package ru.pelraro.resources;

import com.my.mail.R;

/** The view ids that the login screens look up. */
public final class IdRes {
    public static final int fragment_container = R.id.fragment_container;
    public static final int suggest_container = R.id.suggest_container;

    private IdRes() {
    }
}
