package ru.pelraro.pin;

/**
 * Four pin-button view ids from ru.pelraro.R, fixed when the class first loads.
 */
public final class PinButtonIds {
    public static final int buttonId1;
    public static final int buttonId2;
    public static final int buttonId3;
    public static final int buttonId4;
    
    static {
        buttonId1 = ru.pelraro.R.id.pin_button_host;
        buttonId2 = ru.pelraro.R.id.pin_button_host_small;
        buttonId3 = ru.pelraro.R.id.pin_button_top_right;
        buttonId4 = ru.pelraro.R.id.pin_button_top_right_small;
    }
}
