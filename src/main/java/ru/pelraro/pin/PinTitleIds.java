/*
 * String resource ids for the steps' titles, passed to setTitle; the private constructor keeps the
 * holder from being instantiated.
 */
package ru.pelraro.pin;

import com.my.mail.R;

/**
 * The titles of the PIN screen's steps.
 */
public final class PinTitleIds {
    public static final int enterPinTitle = R.string.pin_enter_new;
    public static final int confirmPinTitle = R.string.pin_confirm;
    public static final int checkPinTitle = R.string.pin_enter;

    private PinTitleIds() {
    }
}
