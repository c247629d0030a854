package ru.pelraro.pin;

/**
 * Holds one view id, assigned once when the class loads.
 */
public final class PinResourceIds {
    public static final int resourceId;
    
    static {
        resourceId = R.id.mail_copy;
    }
}
