/*
 * Copies four animation ids from the app's R into one class that cannot be instantiated, for the
 * enter, exit and back-stack transitions.
 */
package ru.pelraro.resources;

import com.my.mail.R;

/** The animation resources that the login screens use for their fragment transitions. */
public final class AnimRes {
    public static final int enter = R.anim.enter;
    public static final int exit = R.anim.exit;
    public static final int pop_enter = R.anim.pop_enter;
    public static final int pop_exit = R.anim.pop_exit;

    private AnimRes() {
    }
}
