package ru.pelraro.ui.writemail;

/**
 * A write screen that starts filled from a mail it answers or forwards.
 */
public interface FilledMailActivity {

    /** True when the mail is forwarded, false when it is answered. */
    boolean isForward();
}
