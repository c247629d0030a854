/*
 * Fixes the variant at compile time: CURRENT is the constant MAIN, so isMainVariant always returns
 * true and isSecondaryVariant always false here. CORPORATE has no checker in this class, and the
 * private constructor prevents instances.
 */
package ru.pelraro.util;

/**
 * Which of the app's builds this is. The mail app is built as the main variant, as a secondary
 * (partner) variant and as the corporate one; only the corporate build shows the corporate
 * inscription on the splash. This source tree is the main variant's.
 */
public final class BuildVariants {

    public enum Variant {
        MAIN,
        SECONDARY,
        CORPORATE
    }

    /** The variant this source tree builds. */
    public static final Variant CURRENT = Variant.MAIN;

    private BuildVariants() {
    }

    public static boolean isMainVariant() {
        return CURRENT == Variant.MAIN;
    }

    public static boolean isSecondaryVariant() {
        return CURRENT == Variant.SECONDARY;
    }
}
