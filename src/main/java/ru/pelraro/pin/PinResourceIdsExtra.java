package ru.pelraro.pin;

/**
 * Holds one view id from ru.pelraro.R, fixed at class load.
 */
public final class PinResourceIdsExtra {
    public static final int resourceId;
    
    static {
        resourceId = ru.pelraro.R.id.debug_view;
    }
}
