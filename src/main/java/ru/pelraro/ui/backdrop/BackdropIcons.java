/*
 * Holds the ICON_OPEN and ICON_CLOSE constants for the backdrop, assigned once in a static
 * initializer.
 */
package ru.pelraro.ui.backdrop;

public final class BackdropIcons {
    
    public static final int ICON_OPEN;
    
    public static final int ICON_CLOSE;

    static {
        ICON_OPEN = 2131231509;
        ICON_CLOSE = 2131231510;
    }
}
