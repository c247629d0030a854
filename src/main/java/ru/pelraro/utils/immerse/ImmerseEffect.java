package ru.pelraro.utils.immerse;

/**
 * How a gallery page hides the screen's bars around its content. A disabled effect never
 * immerses.
 */
public class ImmerseEffect {

    private static final ImmerseEffect DISABLED = new ImmerseEffect();

    public static ImmerseEffect disabled() {
        return DISABLED;
    }
}
